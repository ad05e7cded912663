/*
 * Receives bar button clicks; every callback defaults to doing nothing.
 */
package com.ralsatix.actionbar;

public abstract class CustomActionBarListener {


    public void onBackButtonClick(){

    }

    public void onAddButtonClick(){

    }

    public void onHomeButtonClick(){

    }

}
