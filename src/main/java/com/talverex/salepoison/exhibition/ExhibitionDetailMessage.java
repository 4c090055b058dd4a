/*
 * Holds the header data of one exhibition as plain string and int fields, read directly by
 * ExhibitionDetailHeaderViewHolder from within the package. Being Serializable lets it travel in
 * an Intent or Bundle, and toString lists every field as a name : value pair on its own line.
 */
package com.talverex.salepoison.exhibition;

import java.io.Serializable;

public class ExhibitionDetailMessage extends BaseExhibitionMessage implements Serializable {
    // 기획전 그룹 idx
    String special_idx;
    String type;
    // 카테고리명
    String cate_name;
    // 카테고리 idx
    String cate;
    // 기획전 명
    String special_title;

    /**
     * Shown as the header message text by ExhibitionDetailHeaderViewHolder.
     */
    String special_top;
    // 기획전 상세 이미지 URL
    String special_detail_image;
    // 기획전 시작 날짜
    String special_start_date;
    // 기획전 종료 날짜
    String special_end_date;
    int start;
    int end;
    int limit;

    @Override
    public String toString() {
        return ""
                + "special_idx : " + special_idx + "\n"
                + "type : " + type + "\n"
                + "cate_name : " + cate_name + "\n"
                + "cate : " + cate + "\n"
                + "special_title : " + special_title + "\n"
                + "special_top : " + special_top + "\n"
                + "special_detail_image : " + special_detail_image + "\n"
                + "special_start_date : " + special_start_date + "\n"
                + "special_end_date : " + special_end_date + "\n"
                + "start : " + start + "\n"
                + "end : " + end + "\n"
                + "limit : " + limit;
    }
}
