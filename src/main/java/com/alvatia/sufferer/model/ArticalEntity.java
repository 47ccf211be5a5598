package com.alvatia.sufferer.model;

import java.util.Date;
import java.util.List;

/**
 * Reply of articalApi_list: result.data is the article list. Read by fastjson (whole reply) and by
 * plain Gson (the data array), so addtime comes as ISO-8601 text, which both parse.
 */
public class ArticalEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int id;
            private String title;
            private String listimg;
            private Date addtime;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getListimg() {
                return listimg;
            }

            public void setListimg(String listimg) {
                this.listimg = listimg;
            }

            public Date getAddtime() {
                return addtime;
            }

            public void setAddtime(Date addtime) {
                this.addtime = addtime;
            }
        }
    }
}
