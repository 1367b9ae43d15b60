package com.eltevo.vo.decoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 饰品类别: one tab of the editor (mouth, costume, rahmen, dialog) and its decorations.
 */
public class DecorationTitleBean {

    private String name;

    private String type;

    private List<DecorationBean> decorations = new ArrayList<DecorationBean>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<DecorationBean> getDecorations() {
        return decorations;
    }

    public void setDecorations(List<DecorationBean> decorations) {
        this.decorations = decorations;
    }
}
