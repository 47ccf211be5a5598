package com.alvatia.sufferer.model;

/**
 * Reply of the login action: {"result":{"status":{"code","msg"},"data":UserBean}}. Only the user is
 * read through it; LoginActivity checks the status on the raw JSON.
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
        private UserBean data;

        public UserBean getData() {
            return data;
        }

        public void setData(UserBean data) {
            this.data = data;
        }
    }
}
