/*
 * Tests the list of saved server addresses. Three records are inserted with the live server's root
 * in the middle, and the list opens with one of them as the current "config_service". row()
 * renders an adapter row as its label plus " *" when its radio button is checked. Tapping a row
 * moves the check, and submit stores the checked address and opens LoginActivity. Long press
 * deletes after a confirm dialog. The arrow opens the edit form for that row, and the toolbar
 * action opens an empty add form.
 */
package com.mivavik.pipeguard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Checkable;
import android.widget.ListView;

import backend.BackendServer;

import com.library.utils.PropUtils;
import com.library.utils.SPUtils;
import com.mivavik.pipeguard.R;
import com.mivavik.pipeguard.TestSupport;
import com.mivavik.pipeguard.cache.DaoUtils;
import com.mivavik.pipeguard.cache.ServiceAddress;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

    /**
     * Addresses on ports 1 and 2 that surround the live root in insertion order.
     */
    private static final String OTHER = "http://127.0.0.1:1/";
    private static final String LAST = "http://127.0.0.1:2/";
    private Application app;
    private BackendServer server;
    private ServiceListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        // Insertion order puts OTHER at row 0, the live root with remark "本地" at row 1 and LAST at
        // row 2.
        for (String[] a : new String[][]{{OTHER, null}, {TestSupport.root(server), "本地"}, {LAST, null}}) {
            ServiceAddress address = new ServiceAddress();
            address.setHostAddress(a[0]);
            address.setRemark(a[1]);
            DaoUtils.getServiceAddressManager(app).insert(address);
        }
        open(OTHER);
    }

    private void open(String current) {
        // The current address is stored before the activity is built, because the row that starts
        // checked is the one matching it.
        SPUtils.putString(app, "config_service", current);
        activity = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_service);
    }

    @After
    public void tearDown() {
        TestSupport.closeDialogs();
        server.stop();
    }

    /** A row's label and whether it is checked. */
    private String row(int position) {
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // adapter's current state.
        android.view.View row = list.getAdapter().getView(position, null, list);
        // The label is the host followed by "(remark)" when a remark is set, e.g. root + "(本地)".
        return TestSupport.texts(row.findViewById(R.id.tv_host_address)).trim()
                + (((Checkable) row.findViewById(R.id.rb_select)).isChecked() ? " *" : "");
    }

    @Test
    public void listsAddressesAndSubmitMakesTheTappedOneCurrent() throws Exception {
        String root = TestSupport.root(server);
        assertEquals(OTHER + " *", row(0));
        assertEquals(root + "(本地)", row(1));
        // The view argument may be null; position and id 1 select the live server's row.
        list.performItemClick(null, 1, 1);
        assertEquals(root + "(本地) *", row(1));
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(LoginActivity.class.getName(), SelectServiceActivityTest.started());
        // Submit writes the tapped address both to "config_service" and to the urlConfig "ssoHost"
        // property.
        assertEquals(root, SPUtils.getString(app, "config_service"));
        assertEquals(root, PropUtils.getProps("urlConfig").getProperty("ssoHost"));
    }

    @Test
    public void arrowEditsTheRowAndAddOpensAnEmptyForm() {
        // The arrow on row 0 must start the edit screen with a ServiceBean holding OTHER.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_next).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(OTHER, ((ServiceBean) edit.getParcelableExtra(SelectServiceActivity.SERVICE)).getHostAddress());
        activity.findViewById(R.id.toolbar_title_right).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectServiceActivity.class.getName(), add.getComponent().getClassName());
        // The add form gets no SERVICE extra, which is what puts it in add mode rather than edit
        // mode.
        assertNull(add.getParcelableExtra(SelectServiceActivity.SERVICE));
    }

    @Test
    public void longPressAsksThenDeletesTheAddressAndKeepsTheCurrentChecked() throws Exception {
        String root = TestSupport.root(server);
        // Reopens with the root as current, so deleting row 0 leaves the checked entry at the top.
        open(root);
        // The listener is called directly with a null view to simulate a long press on row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(TestSupport.dialogText().contains("是否删除该地址"));
        TestSupport.clickInDialog(R.id.btn_confirm);
        // The rows shift up after deletion: the root, still checked, is at row 0 and LAST is at
        // row 1.
        assertEquals(root + "(本地) *", row(0));
        assertEquals(LAST, row(1));
        List<ServiceAddress> left = DaoUtils.getServiceAddressManager(app).queryAll();
        assertEquals(2, left.size());
        assertEquals(root, left.get(0).getHostAddress());
        // Submit with no new tap keeps the address that was already current.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(LoginActivity.class.getName(), SelectServiceActivityTest.started());
        assertEquals(root, SPUtils.getString(app, "config_service"));
    }
}
