package com.talverex.salepoison.exhibition;

/**
 * Base type passed to BaseViewHolder.onBindViewHolder.
 */
abstract class BaseExhibitionMessage {
    public int viewType;   // list view type
}
