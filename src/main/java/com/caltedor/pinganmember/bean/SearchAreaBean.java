/*
 * Serves two roles. The outer class receives a list of area entries from an HTTP response, and its
 * nested ListEntity also maps to the xUtils database table "history", so fetched entries can be
 * stored as rows. Only fields marked with @Column become columns.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchAreaBean implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * After xUtils creates the table it runs the onCreated SQL, which adds a unique index over the
     * pair dqid and areaname on top of the per-column UNIQUE properties below.
     */
    @Table(name = "history",onCreated = "CREATE UNIQUE INDEX index_name ON history(dqid,areaname)")
    @HttpResponse(parser = JsonResponseParser.class)
    public static class ListEntity {
        /**
         * This is the table's id column and is also declared UNIQUE, so no two rows can share a
         * dqid.
         */
        @Column(isId = true, name = "dqid", property = "UNIQUE")
        private String dqid;

        /**
         * Also UNIQUE on its own, so two rows with different dqid values but the same areaname
         * still collide.
         */
        @Column(name = "areaname",property = "UNIQUE")
        private String areaname;

        @Column(name = "superiorid")
        private String superiorid;

        private Object isonline;
        @Column(name = "cszmxh")
        private String  cszmxh;
        private Object ishotcity;
        private Object sjdqmc;

        public String getDqid() {
            return dqid;
        }

        /**
         * This is the only setter in the entity; every other field can only be read.
         */
        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public String getAreaname() {
            return areaname;
        }

        public String getSuperiorid() {
            return superiorid;
        }

        public Object getIsonline() {
            return isonline;
        }

        public String getCszmxh() {
            return cszmxh;
        }

        public Object getIshotcity() {
            return ishotcity;
        }

        public Object getSjdqmc() {
            return sjdqmc;
        }
    }
}
