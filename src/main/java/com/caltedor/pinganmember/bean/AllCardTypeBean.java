/*
 * Wraps a list of card types returned by a server call. Top-level fields carry status, error code,
 * message, info and server time, and list holds one ListEntity per card type. Both the outer class
 * and the nested entity carry the annotation naming JsonResponseParser as their xUtils response
 * parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AllCardTypeBean implements Serializable {

    private boolean status;
    private int error_code;
    /**
     * msg and infor are typed Object, so any value, including null, can be stored, and callers
     * must cast or check the value before use.
     */
    private Object msg;
    private Object infor;
    private long server_time;

    /**
     * list is null until set. getList returns the stored list itself, so changes a caller makes to
     * it show through this bean.
     */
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

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public Object getInfor() {
        return infor;
    }

    public void setInfor(Object infor) {
        this.infor = infor;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }
    @HttpResponse(parser = JsonResponseParser.class)
    public static class ListEntity {
        private String cardTypeName;
        private String exampleCardType;
        private long createtime;
        private String serialNo;
        private String flagDataHide;
        private int flagCardType;
        private Object reserve2;
        private Object reserve3;
        private Object reserve4;
        private Object remark;
        private long updatetime;

        public String getCardTypeName() {
            return cardTypeName;
        }

        public String getExampleCardType() {
            return exampleCardType;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getFlagDataHide() {
            return flagDataHide;
        }

        public int getFlagCardType() {
            return flagCardType;
        }

        public Object getReserve2() {
            return reserve2;
        }

        public Object getReserve3() {
            return reserve3;
        }

        public Object getReserve4() {
            return reserve4;
        }

        public Object getRemark() {
            return remark;
        }

        public long getUpdatetime() {
            return updatetime;
        }
    }
}
