/*
 * Public-field holder for one notice row; the two-argument constructor stores only type and url,
 * appends url to invisibleContents, and leaves title and regDate null.
 */
package com.talverex.salepoison.version2.ViewModel;

import java.util.ArrayList;

public class NoticeViewModel {
    public String title;
    public String regDate;
    public int type;
    public String url;

    public ArrayList<String> invisibleContents = new ArrayList<>();

    public NoticeViewModel() {
    }

    public NoticeViewModel(int type, String title, String regDate) {
        this.type = type;
        this.title = title;
        this.regDate = regDate;
    }

    public NoticeViewModel(int type, String url) {
        this.type = type;
        this.url = url;

        invisibleContents.add(url);
    }
}
