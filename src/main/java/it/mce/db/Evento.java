/*
 * Maps each row of the ActiveAndroid table "eventi" to fourteen string columns with plain
 * accessors. The static parse turns one JSON object into an unsaved Evento by reading twelve keys,
 * and any later save is up to the caller. cleanAll deletes every row, so a caller can empty the
 * table before storing a newly parsed batch.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "eventi")
public class Evento extends Model implements Serializable {
	/**
	 * Kept at 1; changing it makes previously serialized Evento objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "DesLinkEng")
	public String desLinkEng;
	@Column(name = "DesLinkIta")
	public String desLinkIta;
	/**
	 * Indexed column, filled by parse from the JSON key "PrgEvento".
	 */
	@Column(index = true, name = "PrgEvento")
	public String prgEvento;
	@Column(name = "DesTitolo_en")
	public String desTitolo_en;
	@Column(name = "DesTitolo_it")
	public String desTitolo_it;
	/**
	 * Not read by parse, so this column and DesPadiglione stay null on parsed instances unless set
	 * separately.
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
	 * Holds the text of JSON key "DesData" unchanged; callers that need a date must parse it
	 * themselves.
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
	 * No-arg constructor used by parse, and by ActiveAndroid when it materializes loaded rows.
	 */
	public Evento() {
		super();
	}

	/**
	 * Each getString call throws JSONException if its key is missing. With twelve required keys, a
	 * single absent one such as "DesLink_it" makes the whole parse fail with no Evento returned.
	 */
	public static Evento parse(JSONObject obj) throws JSONException {
		Evento event = new Evento();
		event.setDatDataEvento(obj.getString("DesData"));
		event.setDesDescription_en(obj.getString("DesDescription_en"));
		event.setDesDescription_it(obj.getString("DesDescription_it"));
		event.setDesLuogo_en(obj.getString("DesLuogo_en"));
		event.setDesLuogo_it(obj.getString("DesLuogo_it"));
		event.setDesOraEvento_en(obj.getString("DesOraEvento_en"));
		event.setDesOraEvento_it(obj.getString("DesOraEvento_it"));
		event.setDesTitolo_en(obj.getString("DesTitolo_en"));
		event.setDesTitolo_it(obj.getString("DesTitolo_it"));
		event.setPrgEvento(obj.getString("PrgEvento"));
		// Links are read in English-then-Italian order here, but both are required, so the order
		// affects nothing but which missing key is reported.
		event.setDesLinkEng(obj.getString("DesLink_en"));
		event.setDesLinkIta(obj.getString("DesLink_it"));
		return event;
	}

	/**
	 * Removes every Evento row in a single DELETE, regardless of this instance's fields.
	 */
	public void cleanAll() {
		new Delete().from(Evento.class).execute();

	}
}
