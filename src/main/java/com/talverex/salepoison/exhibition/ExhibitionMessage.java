/*
 * Holds one parsed server page: its flag, paging range and items.
 */
package com.talverex.salepoison.exhibition;

import java.util.ArrayList;

public class ExhibitionMessage {

    int result_code;
    boolean is_promotion = false;
    int start, end;
    ArrayList<ExhibitionContentMessage> contents;

    public ExhibitionMessage() {
    }
}
