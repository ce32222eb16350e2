package com.elrara.call.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.Consts_File;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.search.widget.YellowItemView;
import com.elrara.call.server.model.YellowInfoModel;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;

public class YellowPageActivityTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	private GridView open() throws Exception {
		YellowPageActivity screen = Robolectric.buildActivity(YellowPageActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridView);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4));
		return grid;
	}

	@Test
	public void showsTheHuangyeTilesWithPicturesAndOpensATilesAddress() throws Exception {
		GridView grid = open();
		shadowOf(grid).populateItems();
		YellowItemView tile = (YellowItemView) grid.getChildAt(0);
		assertEquals("快递查询", ((TextView) tile.findViewById(R.id.yellow_item_Text)).getText().toString());
		assertTrue(waitFor(() -> ((MImageView) tile.findViewById(R.id.yellow_item_image)).getDrawable() != null));

		shadowOf(grid).performItemClick(1);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:8080/pages/index.html", browser.getDataString());
	}

	@Test
	public void aPictureThatCantBeDecodedIsNotKeptOnDisk() throws Exception {
		File broken = new File(TestServer.data(), "uploads/yellow/broken.png");
		broken.getParentFile().mkdirs();
		Files.write(broken.toPath(), "not a picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		YellowInfoModel entry = new YellowInfoModel();
		entry.setImage("yellow/broken.png");
		MImageView picture = new MImageView(app);
		picture.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
		picture.setYellow(entry);
		assertTrue(waitFor(() -> picture.getLayoutParams().height == 0));
		assertFalse(new File(Consts_File.getDomicallLocation(), String.valueOf("yellow/broken.png".hashCode())).exists());
	}

	@Test
	public void keepsTheLastListForWhenTheServerCantBeReached() throws Exception {
		open();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
	}
}
