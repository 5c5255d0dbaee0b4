/*
 * Keeps the settings screen's view delegate passed at construction and defines no other behavior.
 */
package com.personal.personalqr.app.viewmodel;

import com.personal.personalqr.app.viewdelegate.SettingsActivityViewDelegate;

public class SettingsActivityViewModel {

    private SettingsActivityViewDelegate view;
    
    public SettingsActivityViewModel(SettingsActivityViewDelegate view){
        this.view = view;
    }
}
