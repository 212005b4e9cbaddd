/*
 * Maps each row of the ActiveAndroid table "convegni" to fourteen string columns, with a getter
 * and setter for each. The static parse method builds an unsaved instance from one JSON object,
 * reading twelve keys through the setters. Persisting that instance is left to the caller, since
 * nothing here calls save. cleanAll wipes the whole table, so it is usually run before a fresh set
 * of parsed rows is stored.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "convegni")
public class Convegno extends Model implements Serializable {

	/**
	 * Fixed at 1, so instances serialized earlier still deserialize only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "DesLinkEng")
	public String desLinkEng;
	@Column(name = "DesLinkIta")
	public String desLinkIta;
	/**
	 * Indexed lookup key; parse fills it from the JSON key "PrgConvegno", not "PrgEvento".
	 */
	@Column(index = true, name = "PrgEvento")
	public String prgEvento;

	@Column(name = "DesTitolo_en")
	public String desTitolo_en;
	@Column(name = "DesTitolo_it")
	public String desTitolo_it;
	/**
	 * parse never sets this column or DesPadiglione, so a parsed Convegno keeps both null until a
	 * setter is called.
	 */
	@Column(name = "DesStand")
	public String desStand;
	@Column(name = "DesPadiglione")
	public String desPadiglione;
	@Column(name = "DesOraEvento_it")
	public String desOraEvento_it;
	@Column(name = "DesOraEvento_en")
	public String desOraEvento_en;
	@Column(name = "DesLuogo_it")
	public String desLuogo_it;
	@Column(name = "DesLuogo_en")
	public String desLuogo_en;
	@Column(name = "DesDescription_it")
	public String desDescription_it;
	@Column(name = "DesDescription_en")
	public String desDescription_en;
	/**
	 * Kept as the raw JSON string read from key "DesData"; no date parsing or format check happens
	 * here.
	 */
	@Column(name = "DatDataEvento")
	public String datDataEvento;

	public String getDesLinkEng() {
		return desLinkEng;
	}

	public void setDesLinkEng(String desLinkEng) {
		this.desLinkEng = desLinkEng;
	}

	public String getDesLinkIta() {
		return desLinkIta;
	}

	public void setDesLinkIta(String desLinkIta) {
		this.desLinkIta = desLinkIta;
	}

	public String getPrgEvento() {
		return prgEvento;
	}

	public void setPrgEvento(String prgEvento) {
		this.prgEvento = prgEvento;
	}

	public String getDesTitolo_en() {
		return desTitolo_en;
	}

	public void setDesTitolo_en(String desTitolo_en) {
		this.desTitolo_en = desTitolo_en;
	}

	public String getDesTitolo_it() {
		return desTitolo_it;
	}

	public void setDesTitolo_it(String desTitolo_it) {
		this.desTitolo_it = desTitolo_it;
	}

	public String getDesStand() {
		return desStand;
	}

	public void setDesStand(String desStand) {
		this.desStand = desStand;
	}

	public String getDesPadiglione() {
		return desPadiglione;
	}

	public void setDesPadiglione(String desPadiglione) {
		this.desPadiglione = desPadiglione;
	}

	public String getDesOraEvento_it() {
		return desOraEvento_it;
	}

	public void setDesOraEvento_it(String desOraEvento_it) {
		this.desOraEvento_it = desOraEvento_it;
	}

	public String getDesOraEvento_en() {
		return desOraEvento_en;
	}

	public void setDesOraEvento_en(String desOraEvento_en) {
		this.desOraEvento_en = desOraEvento_en;
	}

	public String getDesLuogo_it() {
		return desLuogo_it;
	}

	public void setDesLuogo_it(String desLuogo_it) {
		this.desLuogo_it = desLuogo_it;
	}

	public String getDesLuogo_en() {
		return desLuogo_en;
	}

	public void setDesLuogo_en(String desLuogo_en) {
		this.desLuogo_en = desLuogo_en;
	}

	public String getDesDescription_it() {
		return desDescription_it;
	}

	public void setDesDescription_it(String desDescription_it) {
		this.desDescription_it = desDescription_it;
	}

	public String getDesDescription_en() {
		return desDescription_en;
	}

	public void setDesDescription_en(String desDescription_en) {
		this.desDescription_en = desDescription_en;
	}

	public String getDatDataEvento() {
		return datDataEvento;
	}

	public void setDatDataEvento(String datDataEvento) {
		this.datDataEvento = datDataEvento;
	}

	/**
	 * parse builds every instance through this no-arg constructor, and ActiveAndroid uses it to
	 * instantiate rows it loads.
	 */
	public Convegno() {
		super();
	}

	/**
	 * getString throws JSONException as soon as any of the twelve keys is absent, so one missing
	 * key aborts the whole call and no partial Convegno is returned. Key order matters only in
	 * which missing key is reported first.
	 */
	public static Convegno parse(JSONObject obj) throws JSONException {
		Convegno convegno = new Convegno();
		convegno.setDatDataEvento(obj.getString("DesData"));
		convegno.setDesDescription_en(obj.getString("DesDescription_en"));
		convegno.setDesDescription_it(obj.getString("DesDescription_it"));
		convegno.setDesLuogo_en(obj.getString("DesLuogo_en"));
		convegno.setDesLuogo_it(obj.getString("DesLuogo_it"));
		convegno.setDesOraEvento_en(obj.getString("DesOraEvento_en"));
		convegno.setDesOraEvento_it(obj.getString("DesOraEvento_it"));
		convegno.setDesTitolo_en(obj.getString("DesTitolo_en"));
		convegno.setDesTitolo_it(obj.getString("DesTitolo_it"));
		// The convegno identifier in the feed is stored in the same prgEvento column that Evento
		// uses for its own key.
		convegno.setPrgEvento(obj.getString("PrgConvegno"));
		convegno.setDesLinkIta(obj.getString("DesLink_it"));
		convegno.setDesLinkEng(obj.getString("DesLink_en"));
		return convegno;
	}

	/**
	 * Removes every Convegno row in a single DELETE, regardless of this instance's fields.
	 */
	public void cleanAll() {
		new Delete().from(Convegno.class).execute();

	}
}
