package com.alvatia.sufferer.model;

import java.util.Date;

/**
 * Items of messageApi_searchMessageByPatient's result.data, read with plain Gson.
 */
public class MessageEntity {

    public static class ResultBean {

        public static class DataBean {
            private int id;
            private String msg;
            /** 0 unread, 1 read. */
            private int isRead;
            private Date saveDate;
            /** Marked for deletion on screen; not sent by the server. */
            private boolean del;

            public int getId() {
                return id;
            }

            public String getMsg() {
                return msg;
            }

            public int getIsRead() {
                return isRead;
            }

            public Date getSaveDate() {
                return saveDate;
            }

            public boolean isDel() {
                return del;
            }

            public void setDel(boolean del) {
                this.del = del;
            }
        }
    }
}
