/*
 * A reusable contact-list row. It inflates dial_contact_list_item, appends a 1-pixel divider and
 * fills itself through one of two paths. setValue serves the contact list and text search: with
 * type "search" it shows the number and highlights the match in either the number or the name.
 * setDialValue serves dial-pad search and matches against the numeric pinyin fields. The Cursor
 * overloads first copy the row into one Contact that each view reuses. A click on the row either
 * passes the number to DialActivity, opens ContactDetailActivity, or, for the entry with id -1000,
 * asks before dialing.
 */
package com.elrara.call.contact.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.task.PersonInfoPicAsyTask;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.ImageUtils;
import com.elrara.call.contact.ui.ContactDetailActivity;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.db.model.Contact;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.server.task.Constants;
import com.elrara.call.ui.R;

public class PriGroupPersonItemView extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{
	private Contact mContact;
	private LinearLayout operRelative;
	private LinearLayout linearlayoutbottom;
	private ImageView dial;
	private ImageView headImageView;
	private TextView nameTextView;
	private TextView telTextView;
	private TextView telTextView1;
	private Context context;
	private ImageView contact_tag;
	
	private LinearLayout contact_zm_layout;
	private TextView contactletter;
	
	private String type;
	private String mobile;
	/**
	 * Wrapped around the matched part and rendered with Html.fromHtml to color it.
	 */
	private static final String HIGH_LIGHT_HEAD = "<font color=\"#FF7F0D\">";
	private static final String HIGH_LIGHT_TAIL = "</font>";

	public PriGroupPersonItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dial_contact_list_item, this);
		initView();
	}

	private void initView() {
		headImageView = (ImageView)findViewById(R.id.headImage);
		nameTextView = (TextView)findViewById(R.id.name);
		contact_zm_layout = (LinearLayout)findViewById(R.id.contact_zm_layout);
		telTextView = (TextView)findViewById(R.id.tel);
		telTextView1 = (TextView)findViewById(R.id.tel1);
		operRelative = (LinearLayout)findViewById(R.id.oper_linearlayout);
		linearlayoutbottom = (LinearLayout)findViewById(R.id.linearlayout_bottom);
		dial = (ImageView)findViewById(R.id.dial);
		contact_tag = (ImageView)findViewById(R.id.contact_tag);
		contactletter = (TextView)findViewById(R.id.contact_zm);
		headImageView.setOnClickListener(this);
		dial.setOnClickListener(this);
		operRelative.setOnClickListener(this);
		operRelative.setOnLongClickListener(this);
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout line = new LinearLayout(context);
		// A 1-pixel-high full-width divider, added after the inflated layout so it sits at the
		// bottom of the vertical row.
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundResource(R.drawable.shape_line);
		this.addView(line);

	}

	/**
	 * For a text search, the match is looked for first in the phone number, then the name, then
	 * the full pinyin and last the initials, and only the first hit is highlighted. If no test
	 * matches, neither text view is set here, so the row keeps its earlier text.
	 */
	public synchronized void setValue(Contact person,String type, String exchangeid) {
		operRelative.setTag(person);
		headImageView.setTag(person.getId());
		
		if(type.equals("search")){
			telTextView1.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(person.quanPin) && !TextUtils.isEmpty(exchangeid)){
				if(person.getPhone().contains(exchangeid)){
					// For example, phone "13800138000" with query "800": indexOf gives 2, so the
					// text is "13", then the colored "800", then "138000".
					telTextView1.setText(Html.fromHtml(person.getPhone().substring(0, person.getPhone().indexOf(exchangeid))+HIGH_LIGHT_HEAD+(exchangeid)+HIGH_LIGHT_TAIL+person.getPhone().substring(person.getPhone().indexOf(exchangeid)+exchangeid.length(), person.getPhone().length())));
					nameTextView.setText(person.name);
				}else if(person.getName().contains(exchangeid)){
					telTextView1.setText(person.getPhone());
					nameTextView.setText(Html.fromHtml(person.getName().substring(0, person.getName().indexOf(exchangeid))+HIGH_LIGHT_HEAD+(exchangeid)+HIGH_LIGHT_TAIL+person.getName().substring(person.getName().indexOf(exchangeid)+exchangeid.length(), person.getName().length())));
				}else if(person.quanPin.startsWith(exchangeid)){
					// Counts syllables of the space-separated pinyin until the joined prefix
					// contains the query. For example, "zhang san" with query "zhangs" reaches
					// count 2, so the first 2 name characters are colored. This relies on one
					// syllable per name character.
					int count = 0;
					String[] array = person.quanPinold.split(" ");
					String str = "";
					for (int i = 0; i < array.length; i++) {
						str = str + array[i];
						count++;
						if(str.contains(exchangeid)){
							break;
						}
					}
					telTextView1.setText(person.getPhone());
					nameTextView.setText(Html.fromHtml(HIGH_LIGHT_HEAD + person.getName().substring(0, count)
							+ HIGH_LIGHT_TAIL
							+ person.getName().substring(count, person.getName().length())));
				}else if(person.jianPin.startsWith(exchangeid)){
					telTextView1.setText(person.getPhone());
					// Initials map one letter per character, so the query's length is the number
					// of leading name characters to color. For example, "zs" colors 2.
					nameTextView.setText(Html.fromHtml(HIGH_LIGHT_HEAD + person.getName().substring(0, exchangeid.length())
							+ HIGH_LIGHT_TAIL
							+ person.getName().substring(exchangeid.length(), person.getName().length())));
				}
			}else{
				nameTextView.setText(person.name);
				telTextView1.setText(person.getPhone());
			}
			
		}else{
			nameTextView.setText(person.name);
			telTextView1.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(person.letter)){
			contact_zm_layout.setVisibility(View.VISIBLE);
			contactletter.setText(person.letter);
		}else{
			contact_zm_layout.setVisibility(View.GONE);
		}
		// id -1000 marks the customer service entry
		if(person.id == -1000){
			if(!BootApp.maps.containsKey(person.getId())){
		        BootApp.maps.put(person.getId(), BitmapFactory.decodeResource(getResources(), R.drawable.kefu));
			}
			headImageView.setImageBitmap(BootApp.maps.get(person.id));
			contact_tag.setVisibility(View.GONE);
		}else{
			if(BootApp.getUserInfos().containsKey(AndroidUtils.formatNum(person.getPhone()))){
				contact_tag.setVisibility(View.VISIBLE);
			}else{
				contact_tag.setVisibility(View.GONE);
			}
			// Avatars for ordinary contacts are cached under the phone hashCode, while the -1000
			// entry is cached under its id.
			if(BootApp.maps.containsKey(person.getPhone().hashCode())){
				headImageView.setImageBitmap(BootApp.maps.get(person.getPhone().hashCode()));
			}else{
				String downLoad_pic = "";
				headImageView.setTag(person.getPhone().hashCode());
				if(BootApp.getUserInfos().containsKey(AndroidUtils.formatNum(person.getPhone()))){
					downLoad_pic = Constants.getBaseUrl(getContext()) + Constants.DOWN_PIC_ACTION + BootApp.getUserInfos().get(AndroidUtils.formatNum(person.getPhone())).getImage();
				}
				new PersonInfoPicAsyTask(getContext(), headImageView, "" + person.getPhone().hashCode(), downLoad_pic).execute();
			}
		}
	}
	
	/**
	 * Loads a contact's photo by raw id, rounds its corners with radius 72, and falls back to a
	 * default drawable when there is no photo.
	 */
	class LoadContactHead extends AsyncTask<Object, Object, Bitmap> {
		private ImageView head;
		private int id;
		private Contact mContact;
		public LoadContactHead(ImageView head,Integer phoneid,Contact person){
			this.head = head;
			this.id = phoneid;
			this.mContact = person;
		}
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap mBitmap = null;
			try {
				byte[] buffer = OringinalDBOperator.queryContactHeaderImageById(getContext(), ""+id);
				if(buffer !=null){
					mBitmap = ImageUtils.toRoundCorner(BitmapFactory.decodeByteArray(buffer, 0, buffer.length),72);
				}else{
					mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_detail_head);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The view may have been rebound while the load ran, so the bitmap is applied only if
			// the tag still holds this id.
			if(Integer.valueOf(head.getTag().toString()) == id){
				head.setImageBitmap(result);
			}
			// Both branches cache the result. Clearing isChange lets later binds take the cached
			// bitmap instead of reloading.
			if(mContact.isChange){
				mContact.isChange = false;
				BootApp.maps.put(id, result);
			}else{
				BootApp.maps.put(id, result);
			}
		}
	}
	
	public void setValue(Cursor mCursor,String type,String exchangeID){
		setValue(getContact(mCursor),type,exchangeID);
	}
	
	public void setDialValue(Cursor mCursor,String queryStr){
		setDialValue(getContact(mCursor), queryStr);
	}
	
	/**
	 * Fills the same Contact on every call, so the object set as a tag always describes the row
	 * currently bound. The cursor must supply every column named here, or getColumnIndex returns
	 * -1 and the read fails.
	 */
	private Contact getContact(Cursor mCursor){
		if(mContact==null){
			mContact = new Contact();
		}
		mContact.name = AndroidUtils.unHtml(mCursor.getString(mCursor.getColumnIndex("name")));
		mContact.setId(mCursor.getInt(mCursor.getColumnIndex("rowid")));
		mContact.phone = mCursor.getString(mCursor.getColumnIndex("mobile"));
		mContact.lookupkey = mCursor.getString(mCursor.getColumnIndex("lookup"));
		mContact.quanPin = mCursor.getString(mCursor.getColumnIndex("quanpin"));
		mContact.jianPin = mCursor.getString(mCursor.getColumnIndex("jianpin"));
		mContact.quanPinold = mCursor.getString(mCursor.getColumnIndex("quanpin_old"));
		mContact.quanPinnum = mCursor.getString(mCursor.getColumnIndex("quanpin_numold"));
		mContact.quanPinnum_search = mCursor.getString(mCursor.getColumnIndex("quanpin_num"));
		mContact.jianpinnum_search = mCursor.getString(mCursor.getColumnIndex("jianpin_num"));
		return mContact;
	}
	
	public synchronized void setDialValue(Contact person,String str) {
		dial.setVisibility(View.VISIBLE);
		telTextView.setVisibility(View.VISIBLE);
		
		// Same order of matching as the text search, but on the digit forms of the pinyin. Here
		// quanPinnum holds the spaced syllables and the *_search fields hold the joined strings.
		if(!TextUtils.isEmpty(person.quanPinnum) && !TextUtils.isEmpty(str)){
			if(person.getPhone().contains(str)){
				telTextView.setText(Html.fromHtml(person.getPhone().substring(0, person.getPhone().indexOf(str))+HIGH_LIGHT_HEAD+(str)+HIGH_LIGHT_TAIL+person.getPhone().substring(person.getPhone().indexOf(str)+str.length(), person.getPhone().length())));
				nameTextView.setText(person.name);
			}else if(person.getName().contains(str)){
				telTextView.setText(person.getPhone());
				nameTextView.setText(Html.fromHtml(person.getName().substring(0, person.getName().indexOf(str))+HIGH_LIGHT_HEAD+(str)+HIGH_LIGHT_TAIL+person.getName().substring(person.getName().indexOf(str)+str.length(), person.getName().length())));
			}else if(person.quanPinnum_search.startsWith(str)){
				int count = 0;
				String[] array = person.quanPinnum.split(" ");
				String strTemp = "";
				for (int i = 0; i < array.length; i++) {
					strTemp = strTemp + array[i];
					count++;
					if(strTemp.contains(str)){
						break;
					}
				}
				telTextView.setText(person.getPhone());
				nameTextView.setText(Html.fromHtml(HIGH_LIGHT_HEAD + person.getName().substring(0, count)
						+ HIGH_LIGHT_TAIL
						+ person.getName().substring(count, person.getName().length())));
			}else if(person.jianpinnum_search.startsWith(str)){
				telTextView.setText(person.getPhone());
				nameTextView.setText(Html.fromHtml(HIGH_LIGHT_HEAD + person.getName().substring(0, str.length())
						+ HIGH_LIGHT_TAIL
						+ person.getName().substring(str.length(), person.getName().length())));
			}
		}else{
			nameTextView.setText(person.name);
			telTextView.setText(person.getPhone());
		}
		
		// The tags are set after the text, and both click targets read the Contact back from them.
		operRelative.setTag(person);
		dial.setTag(person);
		headImageView.setTag(person.getId());
		
		if(!TextUtils.isEmpty(person.letter)){
			contact_zm_layout.setVisibility(View.VISIBLE);
			contactletter.setText(person.letter);
		}else{
			contact_zm_layout.setVisibility(View.GONE);
		}
		headImageView.setVisibility(View.INVISIBLE);
		
		if(headImageView.getVisibility() == View.VISIBLE){
			if(BootApp.maps.containsKey(person.getId()) && !person.isChange){
				headImageView.setImageBitmap(BootApp.maps.get(person.id));
			}else{
				new LoadContactHead(headImageView,person.getId(),person).execute();
			}
		}
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public boolean onLongClick(View arg0) {
		// Returning false leaves the long press unhandled, so normal click handling is unaffected.
		return false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.oper_linearlayout) {
			Contact person = (Contact) v.getTag();
			// The dial icon is shown only by setDialValue, so its visibility marks a dial-pad row.
			// Inside DialActivity the number is handed back to that screen; in any other context
			// the tap does nothing.
			if (dial.getVisibility() == View.VISIBLE){
				if(getContext() instanceof DialActivity){
					((DialActivity)getContext()).setValue(person.getPhone());
					return;
				}
			} else {
				if (person.getId() == -1000) {
					showDialDialog(person);
				}else{
					Intent intent = new Intent(getContext(),
							ContactDetailActivity.class);
					intent.putExtra("contact", person);
					getContext().startActivity(intent);
				}
			}
		} else if (viewId == R.id.dial) {
			Contact person = (Contact) v.getTag();
			DialLogic.getInstance().dial(getContext(), person.getPhone(), person.getName(), person.getId());
		}
	}
	
	private void showDialDialog(final Contact mContact) {
		new MDialog.Builder(getContext()).setTitle("提示").setMessage("您点击的是客服是否联系客服?")
				.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Passes -1000 explicitly so the dial is recorded against the customer
						// service entry.
						DialLogic.getInstance().dial(getContext(), mContact.getPhone(), mContact.getName(), -1000);
					}
				}).create().show();
	}

}
