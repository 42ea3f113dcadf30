/*
 * Plain holder for one advertisement record. It keeps an integer row id, the address of the image
 * to show, and two integer ids, one for a redirect target and one for an activity, each behind its
 * own getter and setter pair.
 */
package com.data.panduola.bean;

public class AdEntity {
    private int _id;
    private String imageURL;
    private int redirect_id;
    private int activity_id;
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getRedirect_id() {
        return redirect_id;
    }

    public void setRedirect_id(int redirect_id) {
        this.redirect_id = redirect_id;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }
}
