package at.cyvovio.laola1tv.models;

import com.google.gson.annotations.SerializedName;

/**
 * Model of a country with both german and english names.
 */
public class L1TVCountry
{
    public String iso3;
    @SerializedName("name_en")
    public String nameEn;
    @SerializedName("name_de")
    public String nameDe;
}
