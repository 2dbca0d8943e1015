package com.android.data.sdk.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One anti-indulgence notice (action "2" means the game must be left), or, as the screen's extra,
 * the list of notices to show.
 */
public class AntiModel implements Serializable {
    public String action;
    public String view;
    public List<AntiModel> mAntiModelList = new ArrayList<>();
}
