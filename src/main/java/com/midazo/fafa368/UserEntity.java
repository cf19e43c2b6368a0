/*
 * Gson fills these classes by field name from the backend's JSON, so the fields keep the JSON
 * keys, such as session_id, user_id and errMsg, and nothing in the app sets them. A key missing
 * from an answer leaves its field null, so data is null on an answer that carries none.
 */
package com.midazo.fafa368;

/** Gson models of the backend's answers. */
public class UserEntity {

    /** The answer to page=app_info; its data is read as JSON where it is used. */
    public static class DomainInfo {
        private String code;

        public String getCode() {
            return code;
        }
    }

    /** The answer to page=login_submitter. */
    public static class MineUserInfo {
        private String code;
        private String errMsg;
        private Data data;

        public String getCode() {
            return code;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public Data getData() {
            return data;
        }

        public static class Data {
            private String session_id;
            private String user_id;

            public String getSession_id() {
                return session_id;
            }

            public String getUser_id() {
                return user_id;
            }
        }
    }
}
