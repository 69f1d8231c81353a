/*
 * Pairs a string with an int image value, each readable and replaceable through its getter and
 * setter.
 */
package com.soldevel.allnetworksussdcodes;

public class ListItem {
    String op;
    int img;

    public ListItem(String op, int img) {
        this.op = op;
        this.img = img;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
