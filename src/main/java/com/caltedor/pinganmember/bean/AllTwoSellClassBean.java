/*
 * Wraps the server's list of second-level merchant classes in the same shape as
 * AllOneSellClassBean. Status, error code, message, info and server time sit at the top, and
 * ListEntity rows carry first- and second-level class ids and names. JsonResponseParser is named
 * as the xUtils response parser for both classes.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AllTwoSellClassBean implements Serializable{

    private boolean status;
    private int error_code;
    private Object msg;
    private Object infor;
    private long server_time;
    /**
     * list is null until set. The getter and setter pass the list reference itself, with no copy.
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
        private String sellerOneclassId;
        private String sellerOneclassName;
        private long createtime;
        private String sellerTwoclassId;
        private String sellerTwoclassName;
        /**
         * Object-typed fields accept any value. On a new row, they and the String fields are null,
         * and createtime and updatetime are 0.
         */
        private Object classCardStyle;
        private Object reserve;
        private Object reserve2;
        private Object reserve3;
        private Object reserve4;
        private Object remark;
        private long updatetime;

        public String getSellerOneclassId() {
            return sellerOneclassId;
        }

        public String getSellerOneclassName() {
            return sellerOneclassName;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getSellerTwoclassId() {
            return sellerTwoclassId;
        }

        public String getSellerTwoclassName() {
            return sellerTwoclassName;
        }

        public Object getClassCardStyle() {
            return classCardStyle;
        }

        public Object getReserve() {
            return reserve;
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
