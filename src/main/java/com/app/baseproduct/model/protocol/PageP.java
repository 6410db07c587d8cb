/*
 * Base for paged responses: current and total page numbers on top of the common error fields.
 */
package com.app.baseproduct.model.protocol;

import com.app.model.protocol.GeneralResultP;

/**
 * 分页应答的页码（从 1 起）
 */
public class PageP extends GeneralResultP {
    private int current_page, total_page;

    public int getCurrent_page() { return current_page; }
    public void setCurrent_page(int current_page) { this.current_page = current_page; }
    public int getTotal_page() { return total_page; }
    public void setTotal_page(int total_page) { this.total_page = total_page; }
}
