/*
 * Empty SherlockFragment subclass that adds no behaviour of its own.
 */
package com.data.panduola.ui.fragment.base;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseSherlockFragment extends SherlockFragment 
{

}
