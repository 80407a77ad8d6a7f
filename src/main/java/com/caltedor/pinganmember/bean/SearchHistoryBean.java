/*
 * Maps one saved search term to a row of the xUtils search_history table.
 */
package com.caltedor.pinganmember.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 搜索历史，存在本地数据库
 */
@Table(name = "search_history")
@Getter
@Setter
public class SearchHistoryBean implements Serializable {
    /**
     * The database generates this value on insert, so new rows leave it unset.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "name")
    private String name;
}
