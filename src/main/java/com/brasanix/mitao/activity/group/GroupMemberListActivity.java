/*
 * Lists a group's members in GroupMemberComparator order, with a letter side bar for jumping and a
 * search box that filters by name or pinyin. onCreate runs initView, then initData, which reads
 * the group id, sets up the parser and comparator, and attaches listeners. It then calls
 * loadGroupMembers, which requests up to 1000 members in a single call. On success the list is
 * sorted and shown through a new adapter. The side bar and the search listener depend on the
 * shared members field and adapter, and they do nothing until both exist.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.fensato.www.utils.app.common.CharacterParser;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGClearEditText;
import com.fensato.www.custom.view.JGSideBar;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.group.GroupMemberAdapter;
import com.brasanix.mitao.adapter.group.GroupMemberComparator;
import com.brasanix.mitao.entity.group.GroupMemberData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMemberListActivity extends JGActivityBase {
    private JGSideBar sideBar;
    private TextView indexTextView;
    private ListView memberListView;
    private JGClearEditText searchEdit;
    private CharacterParser pinyinHelper;
    private GroupMemberComparator memberComparator;
    private GroupMemberAdapter memberAdapter;
    /**
     * Full member list from the server, sorted in place. It is null until the first response
     * arrives. An empty search query hands this same list back to the adapter.
     */
    private List<GroupMemberData.result> members;
    private String groupId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_g_groupmemberlist);
        addFinishBackButton();
        showTitle("小组成员");
        initView();
        initData();
        loadGroupMembers();
    }

    @Override
    protected void initView() {
        indexTextView = (TextView) findViewById(R.id.jgTVshowindex);
        sideBar = (JGSideBar) findViewById(R.id.jgSDindex);
        sideBar.setTextView(indexTextView);
        memberListView = (ListView) findViewById(R.id.jgLVmemberlist);
        searchEdit = (JGClearEditText) findViewById(R.id.jgCEsearchname);
    }

    @Override
    protected void initData() {
        groupId = getIntent().getStringExtra("groupId");
        pinyinHelper = CharacterParser.getInstance();
        memberComparator = new GroupMemberComparator();
        sideBar.setOnTouchingLetterChangedListener(new JGSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touches on the side bar before the members arrive are ignored. Only the first
                // character of the touched letter is used.
                if (members != null) {
                    int position = memberAdapter.getPositionForSection(s.charAt(0));
                    // A position of -1 means no member sits under that letter, so the list stays
                    // where it is.
                    if (position != -1) memberListView.setSelection(position);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is rebuilt on every text change, not after editing ends.
                filterMembers(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void loadGroupMembers() {
        ApiRequest<GroupMemberData> request = new ApiRequest<GroupMemberData>("api/sys/common/getGroupByIdUser.json", this, new Class[]{GroupMemberData.class}) {
            @Override
            public void onSuccess(GroupMemberData memberData) {
                members = memberData.getResult();
                // The list is sorted once here so the first display follows comparator order.
                Collections.sort(members, memberComparator);
                showMemberList();
            }
        };
        request.addParam("groupId", groupId);
        // A single request with a limit of 1000 is made, so the screen shows at most 1000 members.
        request.addParam("limit", 1000);
        request.execute();
    }

    private void showMemberList() {
        memberAdapter = new GroupMemberAdapter(this, members);
        memberListView.setAdapter(memberAdapter);
    }

    private void filterMembers(String filterStr) {
        // the member list may not be loaded yet
        if (members == null || memberAdapter == null) {
            return;
        }
        List<GroupMemberData.result> filteredList = new ArrayList<>();

        // An empty query restores the full list.
        if (TextUtils.isEmpty(filterStr)) {
            filteredList = members;
        } else {
            filteredList.clear();
            for (GroupMemberData.result member : members) {
                String originNameStr = member.getNickName();
                if (originNameStr.indexOf(filterStr.toString()) != -1
                        || pinyinHelper.toPinyin(originNameStr).startsWith(filterStr.toString())) {
                    filteredList.add(member);
                }
            }
        }

        // When the query is empty, this sorts the shared members list again in place.
        Collections.sort(filteredList, memberComparator);
        // The existing adapter gets the new list instead of being recreated.
        memberAdapter.setMembers(filteredList);
    }
}
