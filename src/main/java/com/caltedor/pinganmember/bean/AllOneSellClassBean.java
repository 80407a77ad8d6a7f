/*
 * Wraps the server's list of first-level merchant classes. Top-level fields report status, error
 * code, message, info and server time, and list holds ListEntity rows; each row names a
 * first-level class and a second-level class with ids, names, timestamps and reserve slots. Both
 * classes carry the annotation that names JsonResponseParser as their xUtils response parser.
 * Every field has a getter and a setter, so rows can be built or edited in code as well as filled
 * from a response.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AllOneSellClassBean implements Serializable{

    /**
     * Primitive fields start at false, 0 and 0L on a new instance, so an unfilled bean reads as
     * status false with error_code 0 and server_time 0.
     */
    private boolean status;
    private int error_code;
    private Object msg;
    private Object infor;
    private long server_time;
    /**
     * list is null until set. getList and setList hand over the same list reference, so the bean
     * shares the list with whoever passed it in or read it out.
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
        /**
         * createtime and updatetime are plain long values with no unit or conversion applied here,
         * and they default to 0.
         */
        private long createtime;
        private String sellerTwoclassId;
        private String sellerTwoclassName;
        /**
         * classCardStyle, the reserve fields and remark are typed Object, so any value can be
         * stored and callers must check the type before use.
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

        public void setSellerOneclassId(String sellerOneclassId) {
            this.sellerOneclassId = sellerOneclassId;
        }

        public String getSellerOneclassName() {
            return sellerOneclassName;
        }

        public void setSellerOneclassName(String sellerOneclassName) {
            this.sellerOneclassName = sellerOneclassName;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getSellerTwoclassId() {
            return sellerTwoclassId;
        }

        public void setSellerTwoclassId(String sellerTwoclassId) {
            this.sellerTwoclassId = sellerTwoclassId;
        }

        public String getSellerTwoclassName() {
            return sellerTwoclassName;
        }

        public void setSellerTwoclassName(String sellerTwoclassName) {
            this.sellerTwoclassName = sellerTwoclassName;
        }

        public Object getClassCardStyle() {
            return classCardStyle;
        }

        public void setClassCardStyle(Object classCardStyle) {
            this.classCardStyle = classCardStyle;
        }

        public Object getReserve() {
            return reserve;
        }

        public void setReserve(Object reserve) {
            this.reserve = reserve;
        }

        public Object getReserve2() {
            return reserve2;
        }

        public void setReserve2(Object reserve2) {
            this.reserve2 = reserve2;
        }

        public Object getReserve3() {
            return reserve3;
        }

        public void setReserve3(Object reserve3) {
            this.reserve3 = reserve3;
        }

        public Object getReserve4() {
            return reserve4;
        }

        public void setReserve4(Object reserve4) {
            this.reserve4 = reserve4;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }
    }
}
