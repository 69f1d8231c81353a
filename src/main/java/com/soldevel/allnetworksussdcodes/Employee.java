/*
 * Plain holder for one item: two bitmaps and five strings, all set by the constructor and read
 * back through getters, with setters only for size, bg1, LINK and install.
 */
package com.soldevel.allnetworksussdcodes;

import android.graphics.Bitmap;

public class Employee {
    /**
     * bmp is read through getBitmap and bg1 through getBg1; name and desc have no setters, so they
     * stay fixed after construction.
     */
    private Bitmap bmp,bg1;
    private String name,desc,LINK,size,install;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Argument order differs from field order: size comes last, and install is stored through
     * setInstall.
     */
    public Employee(Bitmap b, Bitmap bg, String n, String desc, String LINK, String install, String size)
    {
        bg1=bg;
        bmp = b;
        name = n;
        this.desc = desc;
        this.size = size;
        this.LINK = LINK;
        setInstall(install);
    }

    public Bitmap getBg1() {
        return bg1;
    }

    public void setBg1(Bitmap bg1) {
        this.bg1 = bg1;
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public String getInstall() {
        return install;
    }

    public void setInstall(String install) {
        this.install = install;
    }
}
