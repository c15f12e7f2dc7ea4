/*
 * Suggestion result holding a single ActionEntity.Dialog named nextAction.
 */
package com.orange.note.net.model;

import android.support.annotation.Keep;

@Keep
public class MatchProblemSuggestModel {
    public ActionEntity.Dialog nextAction;
}
