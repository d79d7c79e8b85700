/*
 * Response holder for orders: two separate OrderEntity lists, a total, a page number and an isnext
 * flag, each with a plain getter and setter; the constructors only forward their arguments to
 * Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.OrderEntity;

import java.util.List;

public class OrderRsp extends Rsp {
    private List<OrderEntity> list;
    /**
     * Independent of list; each has its own accessors and neither setter touches the other, so a
     * reader must pick the one that was filled.
     */
    private List<OrderEntity> order_list;
    /**
     * Primitive and explicitly 0, so unlike page it is never null.
     */
    private int total = 0;
    /**
     * Boxed Integer: null until setPage runs, so unboxing getPage() into an int throws
     * NullPointerException when unset.
     */
    private Integer page;
    /**
     * Reads false until setIsnext(true); the getter is isIsnext.
     */
    private boolean isnext;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<OrderEntity> getList() {
        return list;
    }

    public void setList(List<OrderEntity> list) {
        this.list = list;
    }

    public List<OrderEntity> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderEntity> order_list) {
        this.order_list = order_list;
    }

    public boolean isIsnext() {
        return isnext;
    }

    public void setIsnext(boolean isnext) {
        this.isnext = isnext;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public OrderRsp() {
        super();
    }

    public OrderRsp(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }

    public OrderRsp(boolean success, int resultCode, String resultMsg) {
        super(success, resultCode, resultMsg);
    }

}
