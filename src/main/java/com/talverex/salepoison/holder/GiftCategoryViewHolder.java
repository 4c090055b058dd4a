package com.talverex.salepoison.holder;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.talverex.salepoison.R;
import com.talverex.salepoison.version2.ViewModel.GiftThemeListModel;
import com.talverex.salepoison.version2.holder.GiftBaseViewHolder;
import com.talverex.salepoison.version2.message.GiftContentMessage;
import com.talverex.salepoison.version2.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift tab's row of theme chips, one checkable chip per theme, tagged with its index. GiftAdapter
 * copies the fragment's checked states onto them and sets their click listeners.
 */
public class GiftCategoryViewHolder extends GiftBaseViewHolder {
    private final HorizontalScrollView hsTheme;
    private final ChipGroup cgChipGroup;
    private final ArrayList<Chip> chips = new ArrayList<>();
    private ArrayList<GiftThemeListModel> themes;

    public GiftCategoryViewHolder(View itemView) {
        super(itemView);
        hsTheme = itemView.findViewById(R.id.hsTheme);
        cgChipGroup = itemView.findViewById(R.id.cgChipGroup);
    }

    /** The chips are built again only when the theme list is another one. */
    @Override
    public void onBindViewHolder(GiftContentMessage message, int position) {
        if (themes == message.getList() && chips.size() == themes.size()) return;
        themes = message.getList();
        cgChipGroup.removeAllViews();
        chips.clear();
        for (int i = 0; i < themes.size(); i++) {
            Chip chip = ViewUtil.getNewChip(itemView.getContext(), themes.get(i).getTema_titl());
            chip.setTag(i);
            cgChipGroup.addView(chip);
            chips.add(chip);
        }
    }

    public List<Chip> getChips() {
        return chips;
    }

    /** Sets every chip to the given state and scrolls the row back to its start. */
    public void refreshChips(boolean checked) {
        for (Chip chip : chips) chip.setChecked(checked);
        hsTheme.scrollTo(0, 0);
    }

    /** Checks only the chip at index (-1: none) and brings it to the middle of the row. */
    public void setSelectedTheme(int index) {
        for (int i = 0; i < chips.size(); i++) chips.get(i).setChecked(i == index);
        if (index < 0 || index >= chips.size()) {
            hsTheme.scrollTo(0, 0);
            return;
        }
        Chip chip = chips.get(index);
        hsTheme.scrollTo(Math.round(chip.getX() - hsTheme.getWidth() / 2f + chip.getWidth() / 2f), 0);
    }
}
