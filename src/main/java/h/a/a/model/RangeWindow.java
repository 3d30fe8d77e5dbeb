/*
 * A mutable pair of long start and end values, with no check that start comes before end.
 */
package h.a.a.model;

/**
 * 时间范围模型
 */
public class RangeWindow {

	/**
	 * 开始时间
	 */
	private long start;
	/**
	 * 结束时间
	 */
	private long end;

	public RangeWindow() {
	}

	public long getEnd() {
		return this.end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getStart() {
		return this.start;
	}

	public void setStart(long start) {
		this.start = start;
	}
}
