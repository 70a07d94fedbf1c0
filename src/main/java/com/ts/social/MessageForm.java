/*
 * Builds a message-board screen inside an activity and a dialog for posting to it. The screen has
 * a paging header, a scrolling list that is emptied and refilled by background loads, an action
 * row, and a web view. All state is static and shared by the click handlers. threadid is 0 while
 * the thread list is shown and holds an opened thread's id otherwise, and each view keeps its own
 * page offset. Tips picks the numeric type sent with every load and post. Loads and posts run on a
 * plain thread and hand their result back to the UI thread through a Handler.
 */
package com.ts.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ts.social.TiddaMessages.message;
import com.ts.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class MessageForm
{
	/**
	 * The list container that each load empties and refills. createWidgetPanel assigns it, and
	 * showMessages needs it to be set.
	 */
	static LinearLayout layout;
	static Button btNext;
	static Button btPrevious;
	static Button btClose;
	public static Dialog dialogPost=null;
	static int RowPadding=5;
	public static String userName="";
	public static String password="";
	public static String gameName="";
	/**
	 * 0 means the thread list is shown. Any other value is the open thread's id, parsed from a
	 * message's threadid string when its icon is clicked.
	 */
	public static int threadid=0;
	/**
	 * Page offset into the thread list. It is kept while a thread is open, so Close returns to the
	 * same page.
	 */
	public static int index=0;
	/**
	 * Page offset inside the open thread. It is reset to 0 whenever a thread is opened or closed.
	 */
	public static int indexDetails=0;
	/**
	 * Whichever of index or indexDetails applied when showMessages last ran.
	 */
	public static int indexCurrent=0;
	/**
	 * Page size, and also the step used by Next and Previous. For example, Next from index 0 gives
	 * 5, then 10, and Previous from 10 gives 5.
	 */
	public static int    count = 5;
	// The newest load; a reply to an older one is dropped so its rows are not added too.
	static TiddaMessages loading = null;
	public static String titleText="";
	/**
	 * Mode that selects the request type for loads and posts: 1 maps to 1, 0 to 2, 2 to 3 and 3 to
	 * 4. Posting is offered only in modes 0 and 1.
	 */
	static int Tips=1;
	
	/**
	 * Replaces the activity's content with the whole message screen and starts the first load for
	 * mode flag.
	 */
	public static  void showMessageScreen(final Activity activity,final int flag)
	{
		// Must be set before createButton runs, because createButton reads Tips to decide whether
		// to add the Post button.
		Tips=flag;
		View buttons =  createButton(activity);
		// The first load, started by createWidgetPanel below, reads this offset when threadid is
		// 0.
		index=0;
		//Now show layout
		LinearLayout mainLayout = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(mainLayout);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mainLayoutParams = (LinearLayout.LayoutParams)mainLayout.getLayoutParams();
		mainLayoutParams.setMargins(0, 0, 5, 100);
		
		
		LinearLayout topLayout = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(topLayout);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams topLayoutParams = (LinearLayout.LayoutParams)topLayout.getLayoutParams();
		topLayoutParams.setMargins(5, 0, 5, 0);
		
		btPrevious=new Button(activity);
		btPrevious.setText("<<");
		btPrevious.setTextSize(24);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btPrevious);
		btPrevious.setEnabled(false);
		btPrevious.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
			
				
				// Steps the active view's offset back one page and disables Previous on reaching
				// 0. For example, going from 10 to 5 leaves it enabled, and going from 5 to 0
				// disables it.
				if(threadid==0)
				{
					index-=count;
					if(index==0)		
						btPrevious.setEnabled(false);
				}
				
				else
				{
						indexDetails-=count;
						if(indexDetails==0)
							btPrevious.setEnabled(false);
				}
				// After stepping back, the page just left still exists, so Next can be enabled
				// again.
				btNext.setEnabled(true);
				showMessages(activity);
			}
		});
		
		TextView tvTitle=new TextView(activity);
		tvTitle.setText(titleText);
		tvTitle.setTextSize(16);
		tvTitle.setTextColor(Color.BLACK);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(tvTitle);
		
		topLayout.addView(btPrevious);
		topLayout.addView(tvTitle);
		
		
		LinearLayout topLayoutNext = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(topLayoutNext);
		topLayoutNext.setOrientation(LinearLayout.HORIZONTAL);
		topLayoutNext.setGravity(Gravity.RIGHT);
		
		btNext = new Button(activity);
		btNext.setText(">>");
		btNext.setTextSize(24);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btNext);
		btNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Advances the active view's offset by one page. The size of the page that comes
				// back decides whether Next stays enabled.
				if(threadid==0)
					index+=count;
				else
					indexDetails+=count;
					
				btPrevious.setEnabled(true);
				showMessages(activity);
			}
		});
		
		topLayoutNext.addView(btNext);
		
		topLayout.addView(topLayoutNext);
		
		ScrollView scrollPane=new ScrollView(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(scrollPane);
		scrollPane.setPadding(0,0,0,0);
		scrollPane.setScrollContainer(true);
		scrollPane.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
		
		// createWidgetPanel assigns the static layout and starts loading at once. btNext and
		// btPrevious already exist here, and the load's callback relies on both.
		View table= createWidgetPanel(activity);
		
		
		scrollPane.addView(table);
		
		mainLayout.addView(scrollPane);
		
		
		LinearLayout relLayout=new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(relLayout);
		relLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams relLayoutParams = (LinearLayout.LayoutParams)relLayout.getLayoutParams();
		// The negative top margin pulls the action row and web view up 130 pixels, into the space
		// left by mainLayout's 100-pixel bottom margin.
		relLayoutParams.setMargins(0, -130, 0, 0);
		relLayout.addView(buttons);
		
		
		LinearLayout linear=  new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(linear);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.addView(topLayout);
		linear.addView(mainLayout);
		

		WebView wv= new WebView(activity);
		WebSettings webSettings = wv.getSettings();
		webSettings.setSupportZoom(true);
		// The page URL carries the game name. Without a network the view is made INVISIBLE, which
		// still keeps its space in the layout.
		wv.loadUrl("http://ads.example/ads.aspx?type=2&id="+scoreMain.gameName);         
		if(!Utility.isNetworkConnected(activity))
		{
			wv.setVisibility(View.INVISIBLE);
		}
		else
		{
			wv.setVisibility(View.VISIBLE);
		}
		relLayout.addView(wv, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		linear.addView(relLayout);
		
		linear.setBackgroundColor(Color.rgb(184,160,56));
			
		activity.setContentView(linear);
	}
	
	
	/**
	 * Keeps the dialog in dialogPost so that a successful post and Cancel can dismiss it. A null
	 * message starts a new post, and a message makes it a reply in modes 0 and 1.
	 */
	static void showPostMessageDialog(Activity activity,message m)
	{
		
		dialogPost = new Dialog(activity);
		dialogPost.setContentView(createMessageEditForm(activity,m));
		dialogPost.setTitle("Post Message");
		
		dialogPost.show();
	}

	/**
	 * Builds the bottom action row with Refresh, an optional Post button and Close. It also
	 * assigns btClose, which the thread-open handlers relabel.
	 */
	private static View createButton(final Activity activity) {
		LinearLayout panel=new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		
		TableLayout table=new TableLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(2, true);
		table.setColumnStretchable(0, true);
		
		Button b=new Button(activity);
		b.setText("Refresh");
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Reloads whichever view is active at its current offset.
				showMessages(activity);
			}
		});
		
		
		Button btnPost=new Button(activity);
		btnPost.setText("Post Message");
		btnPost.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				 
				showPostMessageDialog(activity, null);
			}
		});
		
		
		btClose=new Button(activity);
		btClose.setText("Close");
		btClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				// Inside a thread, this leaves it and returns to the thread list at the saved
				// index, setting Previous from that index and relabelling the button. On the list
				// itself, it casts the activity to MessageActivity, which throws
				// ClassCastException for any other activity.
				if(threadid!=0)
				{
					indexDetails=0;
					threadid=0;
					
					if(index==0)		
						btPrevious.setEnabled(false);
					else
						btPrevious.setEnabled(true);
						
					// Next is enabled up front; the reloaded page's size decides its final state.
					btNext.setEnabled(true);
					btClose.setText("Close");
					showMessages(activity);
				}
				else
				{
					MessageActivity act=(MessageActivity)activity;
					act.showFirstScreen();
				}
			}
		});
		
		TableRow row=new TableRow(activity);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btnPost);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(btClose);
		
		row.addView(b);
		//the post button is only shown for Tips 0 and 1
		if(Tips == 0 || Tips ==1)
			row.addView(btnPost);
		row.addView(btClose);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		
		
		
		table.addView(row);
		
		panel.addView(table);
		panel.setBackgroundColor(Color.rgb(184,160,56));
		return panel;
	}
	
	/**
	 * Returns a plain view with a mostly opaque light-grey background and leaves its size to the
	 * caller.
	 */
	private static View createSpacer(Context ctx) {
		View spacer=new View(ctx);
		spacer.setBackgroundColor(Color.argb(200, 226, 226, 226));
		return spacer;
	}
	
	/**
	 * Builds one table row for message m. When nMsg is 0 the row holds a clickable icon and the
	 * author name; any other value gives the message text with a 50-pixel right margin.
	 */
	public static TableRow createRow(message m,final MessageActivity activity,int nMsg)
	{
		TableRow row=new TableRow(activity);
					
		if(nMsg==0)
		{
			//user Name
			TableLayout table1=new TableLayout(activity);
			LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(table1);
			
			TableRow row1=new TableRow(activity);
			LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row1);
			
			
			ImageView icon = new ImageView(activity);
			icon.setAdjustViewBounds(true);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.setMaxHeight(45);
			icon.setMaxWidth(45);
			icon.setImageResource(android.R.drawable.ic_menu_edit);
			icon.setPadding(RowPadding, RowPadding, RowPadding, RowPadding);
			LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(icon);
			
			// The message is stored on the icon so the listener can read it back from the clicked
			// view.
			icon.setTag(m);
			icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					ImageView imgView = (ImageView)v;
					message m1= (message)imgView.getTag(); 
					// From the list, the click resets detail paging and the buttons, then loads
					// the thread. Integer.parseInt throws NumberFormatException if threadid is not
					// numeric. Inside a thread, the same click opens a reply dialog for that
					// message instead.
					if(threadid==0)
					{
						indexDetails=0;
						btPrevious.setEnabled(false);
						btNext.setEnabled(true);
						threadid=Integer.parseInt(m1.threadid);
						btClose.setText("Back");
						showMessages(activity);
					}
					else
						 showPostMessageDialog(activity,m1);
				}
			});
			
			TextView textUser=new TextView(activity);
			textUser.setText(m.name);	
			textUser.setTextColor(Color.BLACK);
			textUser.setPadding(RowPadding, RowPadding, RowPadding, RowPadding);
			LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(textUser);
			
			row.addView(icon);
			row.addView(textUser);
			
		}
				
		//add text here
		else
		{
			
			
			TextView text=new TextView(activity);
			text.setText(m.msg);
			text.setTextColor(Color.BLACK);
			text.setPadding(RowPadding, RowPadding, RowPadding, RowPadding);
			LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(text);
			text.requestLayout();
			
			TableRow.LayoutParams p =  new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.setMargins(0, 0, 50, 0);
					
			row.addView(text, p);
		}
		
		
		return row;
	}

	/**
	 * Builds the post form: a label, a text box and Post and Cancel buttons. Post sends the text
	 * in the background and then closes the form and reloads, or shows the server's error.
	 */
	private static View createMessageEditForm(final Activity activity,final message m) {
		
		LinearLayout panel=new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(panel);
		panel.setOrientation(LinearLayout.VERTICAL);
		
		
		//label message
		TextView lbMessage=new TextView(activity);
		lbMessage.setText("Enter Message:");
		lbMessage.setTextColor(Color.BLACK);
		lbMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(lbMessage);
		lbMessage.setWidth(320);
		
		final EditText edtMessage=new EditText(activity);
		edtMessage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		edtMessage.setHeight(120);
		
		LinearLayout  buttonPanel=new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(buttonPanel);
		buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
		
		
		TableLayout table=new TableLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(table);
		
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(1, true);
		
		
		Button b1=new Button(activity);
		b1.setText("Post");
		b1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				// Cancelling only hides the progress dialog. The worker keeps running, and its
				// callback still dismisses the dialog and acts on the result.
				final ProgressDialog dialog =ProgressDialog.show(activity, "", "Posting messages...", true);
				dialog.setCancelable(true);
				// A new client is made for each post and given the current credentials.
				final TiddaMessages msg=new TiddaMessages();
				msg.username=userName;
				msg.password=password;
				// The text is read on the UI thread, before the worker starts, and passed in as a
				// final value.
				final String messageText=edtMessage.getText().toString();
				// A Handler built with no arguments binds to the creating thread's looper, here
				// the UI thread, so the reply arrives on that thread.
				final Handler handler = new Handler()
				{
					public void handleMessage(Message msg1) 
					{
			        	super.handleMessage(msg1);
			        	 	
						activity.runOnUiThread(new Runnable()  {
							public void run() 
							{
						       dialog.dismiss();
						       // The status is compared to "error" ignoring case. On error an
						       // alert shows msg.error and the post form stays open so the text
						       // can be sent again; otherwise the form closes and the current page
						       // reloads.
						       if (msg.status.compareToIgnoreCase("error")==0)
								{
									new AlertDialog.Builder(activity)
								  	.setTitle("Message")
							      	.setMessage(msg.error)
								  	.setNegativeButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									})
									.show();
								}
								else
								{
									dialogPost.dismiss();
									showMessages(activity); 
								}
						    }
						});
			        }
			    };

			    Thread runMethod=new Thread(){
					public void run() 
					{
						// In modes 0 and 1, a reply takes the chosen message's thread. Otherwise
						// the current threadid is sent as text, which is "0" when posting from the
						// thread list.
						message mt=m;
						String thid;
						//a reply takes the thread of the selected message
						if(mt!=null && (Tips==1 || Tips==0))
							thid=mt.threadid;
						else
							thid=""+threadid;
						if(Tips==1)
							msg.createMessage(gameName,1,thid,messageText);
						else if(Tips==0)
							msg.createMessage(gameName,2,thid, messageText);
						else if(Tips==2)
							msg.createMessage(gameName,3,thid, messageText);
						else if(Tips==3)
							msg.createMessage(gameName,4,thid, messageText);	
						// The empty message only signals that the request is done; the callback
						// reads the result from the client's fields.
						handler.sendEmptyMessage(0);
					}						
			    };
			    
			    runMethod.start();
			}
		});
		
		Button b2=new Button(activity);
		b2.setText("Cancel");
		b2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Closes the form without sending anything.
				dialogPost.dismiss();
			}
		});
		
		TableRow row=new TableRow(activity);
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b1);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableRowParams(b2);
		
		row.addView(b1);
		row.addView(b2);
		
		
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(row);
		
		table.addView(row);
		
		buttonPanel.addView(table);
		
		panel.addView(lbMessage);
		panel.addView(edtMessage);
		panel.addView(buttonPanel);
		panel.setBackgroundColor(Color.rgb(184,160,56));
		return panel;
	}
	
	/**
	 * Picks the active view's offset, clears the list, loads one page in the background, then
	 * rebuilds the rows on the UI thread. Needs layout, btNext and btPrevious to already exist.
	 */
	static void showMessages(final Activity activity)
	{
		if(threadid==0)
			indexCurrent=index;
		else
			indexCurrent=indexDetails;
		
		final ProgressDialog dialog =ProgressDialog.show(activity, "", "Loading messages...", true);
		dialog.setCancelable(true);
		final TiddaMessages msg=new TiddaMessages();
		msg.username=userName;
		msg.password=password;
		// Marks this client as the newest load. thread and offset are captured as finals so that
		// later clicks, which change the statics, do not alter this request.
		loading=msg;
		final int thread=threadid, offset=indexCurrent;
		// Old rows are cleared before the request, so the list stays empty while it loads.
		layout.removeAllViewsInLayout();
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg1) 
			{
	        	super.handleMessage(msg1);
	        	 	
				activity.runOnUiThread(new Runnable()  {
					public void run() 
					{
				       // The dialog is dismissed before the staleness check, so every load's
				       // progress dialog closes, even when its result is dropped.
				       dialog.dismiss();
				       if (msg!=loading)
				    	   return;
				       if (msg.status.compareToIgnoreCase("error")==0)
						{
							new AlertDialog.Builder(activity)
						  	.setTitle("Message")
					      	.setMessage(msg.error)
						  	.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
						}
						else
						{
							
							// The slide-in animation is set before the rows are added, so it
							// applies to the new rows.
							AnimUtils.setLayoutAnim_slideupfrombottom(layout, activity);
							
							List<TableRow> rows=new ArrayList<TableRow>();
							int nc=msg.listMessage.size();
							// A short page is taken as the last one. A page of exactly count
							// messages enables Next, even if nothing follows it.
							btNext.setEnabled(nc>=count);
							
							// Each message adds two children to layout: a row with the icon and
							// name, then its text. For example, 5 messages give 10 children.
							for(int i=0;i<nc;i++)
							{

								//horizontal layout
								LinearLayout hor1=new LinearLayout(activity);
								LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(hor1);
								hor1.setOrientation(LinearLayout.HORIZONTAL);
								
								
								
								ImageView icon = new ImageView(activity);
								icon.setAdjustViewBounds(true);
								icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
								icon.setMaxHeight(45);
								icon.setMaxWidth(45);
								icon.setImageResource(android.R.drawable.ic_menu_edit);
								icon.setPadding(RowPadding, RowPadding, RowPadding, RowPadding);
								LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(icon);
								
								// The message is stored on the icon so the shared listener can get
								// it back from the clicked view.
								icon.setTag(msg.listMessage.get(i));
								
								icon.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) 
									{
										ImageView imgView = (ImageView)v;
										message m1= (message)imgView.getTag(); 
										// Same branching as the icon in createRow: from the list
										// it opens the thread, and inside a thread it opens a
										// reply dialog.
										if(threadid==0)
										{
											indexDetails=0;
											btPrevious.setEnabled(false);
											btNext.setEnabled(true);
											threadid=Integer.parseInt(m1.threadid);
											btClose.setText("Back");
											showMessages(activity);
										}
										else
											 showPostMessageDialog(activity,m1);
									}
								});
								
								TextView textUser=new TextView(activity);
								textUser.setText(msg.listMessage.get(i).name);	
								textUser.setTextColor(Color.BLACK);
								textUser.setTextSize(18);
								
								hor1.addView(icon);
								hor1.addView(textUser);
								
								layout.addView(hor1);
								
								//add text here
								
								TextView text=new TextView(activity);
								text.setText(msg.listMessage.get(i).msg);
								text.setTextColor(Color.BLACK);
								LayoutUtils.Layout.WidthWrap_HeightWrap.applyLinearLayoutParams(text);
								layout.addView(text);

							}
							
						}
				    }
				});
	        }
	    };

	    Thread runMethod=new Thread(){
			public void run() 
			{
				// Uses the same Tips-to-type mapping as posting, together with the thread and
				// offset current when this load started, and the page size.
				if(Tips==1)
					msg.getMessages(gameName,1, thread,offset,count);
				else if(Tips==0)
					msg.getMessages(gameName,2, thread,offset,count);
				else if(Tips==2)
					msg.getMessages(gameName,3, thread,offset,count);
				else if(Tips==3)
					msg.getMessages(gameName,4, thread,offset,count);
				// Signals the UI-thread callback once the request returns; the result stays in the
				// client's fields.
				handler.sendEmptyMessage(0);
			}
	    };
	    
	    runMethod.start();
	}
	
	
	/**
	 * Creates the panel that holds the message list and starts loading the messages.
	 * 
	 * @param activity
	 * @return
	 */
	public static View createWidgetPanel(final Activity activity) {
		// Assigns the shared list container before showMessages runs, because showMessages clears
		// this container and fills it.
		layout=new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightWrap.applyLinearLayoutParams(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		
		showMessages(activity);
		
		
		
		return layout;
	}

}
