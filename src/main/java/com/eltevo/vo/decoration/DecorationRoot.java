package com.eltevo.vo.decoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 饰品树: the decoration categories the server sends.
 */
public class DecorationRoot {

    private List<DecorationTitleBean> children = new ArrayList<DecorationTitleBean>();

    public List<DecorationTitleBean> getChildren() {
        return children;
    }

    public void setChildren(List<DecorationTitleBean> children) {
        this.children = children;
    }
}
