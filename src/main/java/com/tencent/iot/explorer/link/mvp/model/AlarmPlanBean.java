/*
 * Holds an id, an edit flag and a list of nested bean entries, each entry a set of int fields with
 * paired accessors. The list starts empty, and getSch returns that same list, so callers adding
 * entries change this object directly. setSch replaces the list outright.
 */
package com.tencent.iot.explorer.link.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class AlarmPlanBean {
    public String iotId;
    public boolean isEdit;
    List<bean> sch = new ArrayList<>();
    public static class bean{
        public int cr;//1跨天,0不是跨天
        public int en = 0;
        /**
         * s and e start at -1, not 0, and en starts at 0, until their setters are called.
         */
        public int s = -1;
        public int e = -1;
        public int msk;

        public int getE() {
            return e;
        }

        public int getMsk() {
            return msk;
        }

        public int getS() {
            return s;
        }

        /**
         * Returns the raw int in cr, not a boolean, despite the is prefix; isEnable likewise
         * returns en as an int.
         */
        public int isAcrossDay() {
            return cr;
        }

        public int isEnable() {
            return en;
        }

        public void setAcrossDay(int a) {
            cr = a;
        }

        public void setE(int e) {
            this.e = e;
        }

        public void setEn(int e) {
            this.en = e;
        }

        public void setMsk(int msk) {
            this.msk = msk;
        }

        public void setS(int s) {
            this.s = s;
        }
    }

    public String getIotId() {
        return iotId;
    }

    public List<bean> getSch() {
        return sch;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setIotId(String iotid) {
        this.iotId = iotid;
    }

    public void setSch(List<bean> sch) {
        this.sch = sch;
    }
}
