/*
 * Response bean whose Data payload holds one count, mess_noread.
 */
package com.pridefen.cameratime.community.bean;

import java.io.Serializable;

public class MessCountBean extends BaseHttpBean {


    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Unlike the other beans here, prints only the data block and leaves out super.toString().
     */
    @Override
    public String toString() {
        return "MessCountBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Inner, non-static class, so a plain new expression needs an enclosing MessCountBean
     * instance.
     */
    public class Data implements Serializable {

        private int mess_noread;

        public int getMess_noread() {
            return mess_noread;
        }

        public void setMess_noread(int mess_noread) {
            this.mess_noread = mess_noread;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mess_noread=" + mess_noread +
                    '}';
        }
    }
}
