/*
 * Carries the city-picker data of one response: a list of recently used cities and a list of hot
 * cities, plus a status flag and error code. The two nested entity classes declare the same seven
 * String fields, so a row is read the same way from either list. Each entity offers getters for
 * all its fields but a setter only for areaname. Parsing goes through JsonResponseParser, as the
 * xUtils annotation names.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DefaultAreaBean implements Serializable {
    private int error_code;
    /**
     * The lists have getters but no setters here; they stay null until assigned, so check them
     * before iterating.
     */
    private List<HistorycitylistEntity> historycitylist;
    private List<HotcitylistEntity> hotcitylist;
    private boolean status;

    public int getError_code() {
        return error_code;
    }

    public List<HistorycitylistEntity> getHistorycitylist() {
        return historycitylist;
    }

    public List<HotcitylistEntity> getHotcitylist() {
        return hotcitylist;
    }

    public boolean isStatus() {
        return status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class HotcitylistEntity {
        private String areaname;
        private String cszmxh;
        private String dqid;
        private String ishotcity;
        private String isonline;
        private String sjdqmc;
        private String superiorid;

        public String getAreaname() {
            // Returned unchanged; it is the only field of this entity that can be changed after
            // creation.
            return areaname;
        }

        public String getCszmxh() {
            return cszmxh;
        }

        public String getDqid() {
            return dqid;
        }

        public String getIshotcity() {
            return ishotcity;
        }

        public String getIsonline() {
            return isonline;
        }

        public String getSjdqmc() {
            return sjdqmc;
        }

        public String getSuperiorid() {
            return superiorid;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }
    }

    @HttpResponse(parser = JsonResponseParser.class)
    public static class HistorycitylistEntity {
        private String areaname;
        private String cszmxh;
        private String dqid;
        private String ishotcity;
        private String isonline;
        private String sjdqmc;
        private String superiorid;

        public String getAreaname() {
            return areaname;
        }

        public String getCszmxh() {
            return cszmxh;
        }

        public String getDqid() {
            return dqid;
        }

        public String getIshotcity() {
            return ishotcity;
        }

        public String getIsonline() {
            return isonline;
        }

        public String getSjdqmc() {
            return sjdqmc;
        }

        public String getSuperiorid() {
            return superiorid;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }
    }
}
