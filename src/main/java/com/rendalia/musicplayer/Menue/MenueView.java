/*
 * Shows a long-click action menu for one MusicData entry as a full-screen translucent overlay
 * added through WindowManager. MakeView replaces any visible overlay and chooses rows from the
 * entry's State (0 song, 1 album, 2 artist, 3 playlist). It wires a MenueListener whose callbacks
 * edit playlists through setList.myPlayList, update the caller's MainData and MainAdapter, or
 * navigate through MainAdapter.listener. SelectData and the menuColumn list are shared between
 * MakeView and those callbacks, and the AddPlayList choice refills that same list with playlist
 * names. removeView closes the overlay and may be called repeatedly.
 */
package com.rendalia.musicplayer.Menue;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalia.musicplayer.Data.MusicData;
import com.rendalia.musicplayer.Data.SetList;
import com.rendalia.musicplayer.ListAdapter;
import com.rendalia.musicplayer.R;

import java.util.ArrayList;

//ロングクリックした時に出てくるメニュー画面を実装するクラス
public class MenueView {
    public Context context;

    //画面用変数群
    public WindowManager.LayoutParams SLayoutParams = null;
    public WindowManager.LayoutParams LLayoutParams = null;
    private LinearLayout menuLayout = null;
    private ListView MenuList;
    private TextView title;
    private MenueListAdpter adapter;
    private ListView MainList;

    public SetList setList; //曲のセットした時に情報を更新するインターフェイス
    private MusicData SelectData; //選択されている曲のデータ
    public ArrayList<MusicData> MainData; //ロングクリックした階層の曲情報配列
    public ListAdapter MainAdapter;

    /**
     * Layout parameters are built first; the list view, adapter and data passed in are the
     * caller's objects, which OnDelete edits directly.
     */
    public MenueView(Context context,ListView listview,ListAdapter MainAdapter,ArrayList<MusicData> data,SetList setList) {
        SinitLayoutParams();
        this.context = context;
        this.MainList = listview;
        this.setList = setList;
        this.MainAdapter = MainAdapter;
        this.MainData = data;
    }

    public void MakeView(final WindowManager wm,Handler handler,final MusicData data) {
        //すでにviewが表示されていたら削除する
        if (menuLayout != null) {
            // The old overlay is detached before menuLayout is reassigned below; otherwise nothing
            // would still refer to it for removal.
            wm.removeView(menuLayout);
        }

        //選択されているデータを保存
        SelectData = data;

        //XMLから画面を作製
        menuLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.menu, null);

        //画面から各要素を取り出す
        title = (TextView)menuLayout.findViewById(R.id.m_title);
        MenuList = (ListView)menuLayout.findViewById(R.id.m_list);

        //リストに表示する要素を作る
        final ArrayList<MenueConter> menuColumn = new ArrayList<MenueConter>();

        //選択された曲の状態
        //曲以外を選択していた時はオープンを表示する
        if (data.State != 0) menuColumn.add(new MenueConter(MenueConter.OPEN,"Open",-1));
        //各状態事を選択配列を決定
        switch (data.State) {
            case 0:
            case 1:
            case 2:
                menuColumn.add(new MenueConter(MenueConter.AddPlayList,"AddPlayList",-1));
                break;
            case 3:
                if (data.id >= 0) menuColumn.add(new MenueConter(MenueConter.Deleat,"Deleat",-1));
                break;
        }

        //アダプターを作製
        adapter = new MenueListAdpter(context,
                menuColumn,handler,new MenueListener() {

            //プレイリストから削除選択時
            @Override
            public void OnDelete() {
                //リストからデータを消し更新
                setList.myPlayList.removePlaylist(SelectData.id);
                //表示中のリストからも削除

                for(int i=0;i<MainData.size();i++) {
                    if (MainData.get(i).id == SelectData.id) {
                        MainData.remove(i);
                        MainAdapter.notifyDataSetChanged();
                        MainList.invalidate();
                        break;
                    }
                }

                Toast.makeText(context, "Delete PlayList", Toast.LENGTH_SHORT).show();

                //メニューを閉じる
                removeView(wm);
            }
            //選択時
            @Override
            public void onOpen() {
                // State 0 never has an Open row, so only states 1–3 are handled; the overlay
                // closes even when no case matches.
                switch(SelectData.State) {
                    case 1:MainAdapter.listener.OpenAlbum(SelectData.albumID); break;
                    case 2:MainAdapter.listener.OpenArtist(SelectData.artistID); break;
                    case 3:
                        MainAdapter.listener.OpenPlayList(SelectData.id);
                        break;
                }
                removeView(wm);
            }
            //プレイリストに追加選択時
            @Override
            public void onAddPlayList() {

                //プレイリストの選択を表示する
                title.setText("・Select PlayList");

                //既存の配列を削除
                menuColumn.clear();

                MusicData[] listDatas = setList.myPlayList.getAllPlayList();//新しく追加する
                if (listDatas != null)
                    for (int i = 0; i < listDatas.length; i++)
                        menuColumn.add(new MenueConter(MenueConter.PlayListName,listDatas[i].song_title,listDatas[i].id));

                adapter.notifyDataSetChanged();
                MenuList.invalidate();
                // Scrolls back to the first row after the contents change.
                MenuList.setSelectionFromTop(0, 0);
            }
            //追加先のプレイリストを選択時
            @Override
            public void onPlayListName(int id) {
                //選択したIdのプレイリストに追加する
                ArrayList<MusicData> addDatas = new ArrayList<MusicData>();
                // Playlist-name rows only follow AddPlayList, which exists only for states 0–2, so
                // state 3 never reaches here. Albums and artists are expanded into addDatas
                // through SetAlbum or SetArtist and added song by song.
                switch(SelectData.State) {
                    case 0 ://曲の時
                        setList.myPlayList.addMusicToPlaylist(id, SelectData.id);
                        break;
                    case 1 ://アルバムの時
                        setList.SetAlbum(addDatas, SelectData.albumID);
                        //アルバムの中の曲を1個ずつ追加する
                        for(int i=0;i<addDatas.size();i++) {
                            setList.myPlayList.addMusicToPlaylist(id,addDatas.get(i).id);
                        }
                        break;
                    case 2 ://アーティストの時
                        setList.SetArtist(addDatas, SelectData.artistID);
                        //アーティストの曲を1個ずつ追加する
                        for(int i=0;i<addDatas.size();i++) {
                            setList.myPlayList.addMusicToPlaylist(id,addDatas.get(i).id);
                        }
                        break;
                }

                //ビューを削除する
                removeView(wm);
                Toast.makeText(context, "Add PlayList", Toast.LENGTH_SHORT).show();
                // After adding, the chosen playlist is opened in the main list.
                MainAdapter.listener.OpenPlayList(id);
            }
        });
        //リストに表示させる
        MenuList.setAdapter(adapter);
        MenuList.setDividerHeight(0);

        //画面に張り付け
        wm.addView(menuLayout, SLayoutParams);
        menuLayout.startLayoutAnimation();

        //画面のクリックでメニューを閉じる
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(wm);
            }
        });
    }

    //画面削除
    public void removeView(WindowManager wm) {
        // Nulling menuLayout makes a second call do nothing and tells MakeView that no overlay is
        // attached.
        if (menuLayout != null) {
            wm.removeView(menuLayout);
            menuLayout = null;
        }
    }

    //初期化
    private void SinitLayoutParams() {
        // No window type is set, so the default application window type applies. The overlay fills
        // the screen, never takes key focus, keeps the screen on, may extend past the screen
        // edges, and is translucent.
        SLayoutParams = new WindowManager.LayoutParams();
        SLayoutParams.gravity = Gravity.CENTER;
        SLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        SLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        SLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        SLayoutParams.format = PixelFormat.TRANSLUCENT;
    }
}
