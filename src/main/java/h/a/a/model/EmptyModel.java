package h.a.a.model;

/**
 * 空实体。
 */
public class EmptyModel {

}
