/*
 * Holds two screen flags in a ViewModel so they survive configuration changes. Both getters turn
 * an unset or null value into false, so they never return null, even after a setter was passed
 * null.
 */
package com.brarifen.app.ViewModels;

import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
    private Boolean promotionDisplayed;

    private Boolean typeFirstTime;

    public Boolean getPromotionDisplayed(){
        if(promotionDisplayed==null)
            promotionDisplayed=false;
        return promotionDisplayed;
    }

    public Boolean getTypeFirstTime(){
        if(typeFirstTime==null)
            typeFirstTime=false;
        return typeFirstTime;
    }

    public void setPromotionDisplayed(Boolean promotionDisplayed){
        this.promotionDisplayed=promotionDisplayed;
    }
    public void setTypeFirstTime(Boolean typeFirstTime){
        this.typeFirstTime=typeFirstTime;
    }

}
