/*
 * A banner block as parsed from JSON; interval is in seconds, with "3" as the default.
 */
package com.talverex.salepoison.exhibition;

import java.util.ArrayList;

public class ExhibitionBannerMessage {

    public String type;
    public ArrayList<ExhibitionBannerContentsModel> list;
    public String interval = "3";

}
