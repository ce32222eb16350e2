/*
 * Holds one address-book entry together with pinyin spellings and digit strings derived from its
 * name, which the dial-pad search matches against. The two-argument constructor and setBaseContact
 * fill these through SearchEnv in a fixed order, because each derived value is built from the one
 * before it. Most other fields are plain public slots that callers set directly.
 */
package com.elrara.call.db.model;

import android.text.TextUtils;

import com.elrara.call.comm.manager.contact.utils.SearchEnv;

import java.io.Serializable;

/**
 * Ordering is by frequency only, and compareTo casts its argument to Contact, so comparing
 * against anything else throws ClassCastException.
 */
public class Contact implements Serializable, Comparable<Object> {

	private static final long serialVersionUID = 2282429594248431094L;
    public int version = 0;
	public boolean isChange = false;
	/*通讯录id*/
	public int id;
	/*联系人姓名*/
	public String name;
	/*全拼*/
	public String quanPin;
	/*简拼*/
	public String jianPin;
	public String quanPinold;
	/*手机号*/
	public String phone;
	public String code;
	public String head;
	public int whigh;
	public String match;
	public String showStr;
	public boolean isShow;
	public int freq;
	public String lookupkey;

	public String letter; //拼音字母
	// the jianpinnum of jianpin code
	public String jianpinnum_search;
	public String quanPinnum;
	public String quanPinnum_search;
	public int frequency;

	public String nickName;

	/**
	 * Marks the contact as empty with id -1 and frequency 0. Fields not set here keep Java
	 * defaults.
	 */
	public Contact() {
		super();
		name = null;
		quanPin = null;
		jianPin = null;
		phone = null;
		id = -1;
		frequency = 0;
	}

	/**
	 * Input with a null name or an id of -1 is ignored, so every field stays at its default and id
	 * ends as 0, not the -1 the no-argument constructor sets. Otherwise quanPin is built from
	 * name, jianPin from quanPin, and phone is the keypad digits of the full spelling.
	 */
	public Contact(String name, int id) {
		super();
		if (name != null && -1 != id) {
			this.name = name;
			this.quanPin = SearchEnv.getFullSpell(this.name);
			this.jianPin = SearchEnv.getFirstSpell(this.quanPin);
			this.phone = SearchEnv.tools.pinyinToNumber(this.quanPin);
			this.id = id;
		}
	}

	/**
	 * Unlike the constructor, this checks nothing and derives phone from jianPin rather than
	 * quanPin, so the two paths store different digit strings for the same name.
	 */
	public void setBaseContact(String name, int id) {
		this.name = name;
		this.quanPin = SearchEnv.getFullSpell(this.name);
		this.jianPin = SearchEnv.getFirstSpell(this.quanPin);
		this.phone = SearchEnv.tools.pinyinToNumber(this.jianPin);
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getWhigh() {
		return whigh;
	}

	public void setWhigh(int whigh) {
		this.whigh = whigh;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public String getShowStr() {
		return showStr;
	}

	public void setShowStr(String showStr) {
		this.showStr = showStr;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}
 
    
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	@Override
	public int compareTo(Object another) {
		// Compares frequency, not freq, and returns only -1, 0 or 1 instead of a difference, so
		// large counts cannot overflow.
		Contact temp = (Contact) another;
		return (this.frequency == temp.frequency) ? 0
				: ((this.frequency > temp.frequency) ? 1 : -1);
	}

	@Override
	public String toString() {
		// Joins name, phone, match and lookupkey, skipping empty ones, and puts a colon after
		// each. For example, name "Li" and phone "54" with the rest empty give "Li:54:", and all
		// four empty give "".
		StringBuffer mStringBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(name)) {
			mStringBuffer.append(name);
			mStringBuffer.append(":");
		}
		if (!TextUtils.isEmpty(phone)) {
			mStringBuffer.append(phone);
			mStringBuffer.append(":");
		}
		if (!TextUtils.isEmpty(match)) {
			mStringBuffer.append(match);
			mStringBuffer.append(":");
		}
		if (!TextUtils.isEmpty(lookupkey)) {
			mStringBuffer.append(lookupkey);
			mStringBuffer.append(":");
		}
		return mStringBuffer.toString();
	}

}
