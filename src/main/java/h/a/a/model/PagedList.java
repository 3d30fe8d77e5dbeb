/*
 * Holds one page of results along with the caller-set page number, page size and total count. It
 * derives the number of pages from the total and the page size.
 */
package h.a.a.model;

import java.util.List;

/**
 * 分页数据容器
 * <p>
 * 提供基础分页字段（页码、每页条数、总条目、条目集合）。
 */
public class PagedList<T> {
    private int pageSize;
    private int page;
    private int total;
    private List<T> items;

    /**
     * 返回当前页码。
     */
    public int getPage() {
        return page;
    }

    /**
     * 更新当前页码。
     *
     * @param page 业务页码
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 更新列表数据。
     *
     * @param items 对象列表
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getPageCount() {
        // Rounds up. With total 25 and pageSize 10, 25 / 10 = 2 and the remainder 5 adds one,
        // giving 3; total 20 gives exactly 2. pageSize must first be set to a nonzero value, since
        // it is the divisor.
        if (total % pageSize == 0) {
            return total / pageSize;
        }
        return total / pageSize + 1;
    }

    /**
     * 设置每页大小，供页数计算使用。
     *
     * @param pageSize 每页显示的条目数
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 获取当前页的业务条目集合。
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 设置总条目数。
     *
     * @param total 总条目数
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 判断当前页是否为空。
     */
    public boolean isEmpty() {
        // An items list that was never set counts as empty, the same as an empty list.
        return items == null || items.isEmpty();
    }
}
