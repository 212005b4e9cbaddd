/*
 * Maps each row of the "info" table and supplies static helpers around it. parse builds an unsaved
 * Info from JSON, getAllInfos loads every row, getSpecificInfo fetches one row by PrgInfo, and
 * cleanAll empties the table. The description getters fall back to the other language when one is
 * empty.
 */
package it.mce.db;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "info")
public class Info extends Model implements Serializable {

	/**
	 * Tag used only by the row-count log in getAllInfos.
	 */
	private static final String LOG_TAG = "Info model:";
    private static final long serialVersionUID = 1L;

    @Column(index = true, name = "PrgInfo")
	public String prgInfo;
	
	@Column(name = "DesInfoType")
	public String desInfoType;
	
	@Column(name = "DesDescription_it")
	public String desDescription_it;
	
	@Column(name = "DesDescription_en")
	public String desDescription_en;

	
	public String getPrgInfo() {
		return prgInfo;
	}

	public void setPrgInfo(String prgInfo) {
		this.prgInfo = prgInfo;
	}

	public String getDesInfoType() {
		return desInfoType;
	}

	public void setDesInfoType(String desInfoType) {
		this.desInfoType = desInfoType;
	}

	public String getDesDescription_it() {	
		// Both description fields must be non-null because length() is called on them. For
		// example, with it="" and en="Hours" this returns "Hours", and with both empty it returns
		// "".
		return desDescription_it.length() > 0 ? desDescription_it : desDescription_en.length() > 0 ? desDescription_en : "";
	}

	public void setDesDescription_it(String desDescription_it) {
		this.desDescription_it = desDescription_it;
	}

	public String getDesDescription_en() {
		// Mirror of the Italian getter: with en="" and it="Orari" this returns "Orari".
		return desDescription_en.length() > 0 ? desDescription_en : desDescription_it.length() > 0 ? desDescription_it : "";
	}

	public void setDesDescription_en(String desDescription_en) {
		this.desDescription_en = desDescription_en;
	}

	public static void cleanAll() {
		// Deletes every Info row in one statement.
		new Delete().from(Info.class).execute();
	}

	public Info() {
		super();
	}
	
	public static List<Info> getAllInfos() 
	{
		// Runs a full-table SELECT with no ordering clause and logs how many rows came back.
		List<Info> tmp = new Select().from(Info.class).execute();
		Log.d(LOG_TAG, "loaded from db:"+tmp.size());
		return tmp;
	}
    public static Info getSpecificInfo(int id)
    {
        // The int id is turned into text and quoted because PrgInfo is a string column, so id 7
        // matches only the stored value "7". executeSingle yields the first match, or null when no
        // row has that PrgInfo.
        Info info  = new Select()
                .from(Info.class).where("PrgInfo = '"+String.valueOf(id)+"'")
                .executeSingle();
        return info;
    }
	/**
	 * All four keys are required, and a missing one throws JSONException before any Info is
	 * returned.
	 */
	public static Info parse(JSONObject obj) throws JSONException
	{
		Info info = new Info();
		info.setPrgInfo(obj.getString("PrgInfo"));
		info.setDesInfoType(obj.getString("DesInfoType"));
		info.setDesDescription_en(obj.getString("DesDescription_en"));
		info.setDesDescription_it(obj.getString("DesDescription_it"));
		return info;
	}
}
