/*
 * Response holding the "my" page menu configuration as a list of MenuB.
 */
package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.MenuB;
import com.app.model.protocol.GeneralResultP;

import java.util.List;

/**
 * "我的"页菜单
 */
public class MenuP extends GeneralResultP {
    private List<MenuB> menu_config;

    public List<MenuB> getMenu_config() { return menu_config; }
    public void setMenu_config(List<MenuB> menu_config) { this.menu_config = menu_config; }
}
