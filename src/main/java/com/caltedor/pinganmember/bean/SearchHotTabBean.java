/*
 * Models a response holding hot search tabs: a status flag, an error code and a list of ListEntity
 * entries. Each entry holds an id, a key, a value and a search count, all as strings. The outer
 * class has full getters and setters, while entries expose only getters plus setId. Both levels
 * carry the annotation that routes xUtils parsing to JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchHotTabBean implements Serializable {

    private boolean status;
    private int error_code;

    private List<ListEntity> list;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class ListEntity {
        private String id;
        private String hotKey;
        private String hotValue;
        /**
         * Kept as a string, so any numeric sorting or comparison needs parsing by the caller.
         */
        private String searchCount;

        /**
         * This is the only setter on an entry; hotKey, hotValue and searchCount can only be read.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getHotKey() {
            return hotKey;
        }

        public String getHotValue() {
            return hotValue;
        }

        public String getSearchCount() {
            return searchCount;
        }
    }
}
