package com.alvatia.sufferer.model;

/**
 * Reply of the login action: {"result":{"status":{"code","msg"},"data":UserBean}}.
 */
public class LoginEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private StatusBean status;
        private UserBean data;

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public UserBean getData() {
            return data;
        }

        public void setData(UserBean data) {
            this.data = data;
        }
    }

    public static class StatusBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
