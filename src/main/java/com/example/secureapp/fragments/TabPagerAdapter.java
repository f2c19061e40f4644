/*
 * Keeps action bar tabs and a ViewPager in step: each tab carries a TabInfo tag, and tabInfos, the
 * action bar tabs and tabNames hold matching entries at matching indexes. Selecting a tab moves
 * the pager to its page, and paging selects the matching tab and records currentPosition. Pages
 * are built on demand from each TabInfo's class and arguments, and POSITION_NONE makes the pager
 * rebuild every page after each notifyDataSetChanged.
 */
package com.example.secureapp.fragments;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter 
      implements ActionBar.TabListener, 
      ViewPager.OnPageChangeListener {
   
   static final String tag = TabPagerAdapter.class.getSimpleName();
   
   private final Context context;
   private final ActionBar actionBar;
   private final ViewPager viewPager;
   
   /**
    * TabInfo objects in tab order; getCount and getItem read it, and tabs are found in it by
    * identity of their tag.
    */
   private final ArrayList tabInfos = new ArrayList();
   private int currentPosition;
   /**
    * Taken by the two name getters.
    */
   private Object lock = new Object();
   
   /**
    * Tab texts at the same indexes as tabInfos, so an index in one names the same tab in the
    * other.
    */
   private List tabNames = new ArrayList();

   public TabPagerAdapter(
         FragmentActivity activity, 
         ViewPager viewPager) {
      super(activity.getSupportFragmentManager());
      context = activity;
      actionBar = activity.getActionBar();
      this.viewPager = viewPager;
      // The adapter wires itself to the pager here, before any tab is added.
      this.viewPager.setAdapter(this);
      this.viewPager.setOnPageChangeListener(this);
   }
   
   public int getCurrentPosition() {
      return currentPosition;
   }
   
   public void removeTab(Tab tab) {
      try {
         Log.d("TAG", "removeTab");
         // Read before the removal because tabNames is trimmed at this same index at the end.
         int index = tabInfos.indexOf(tab.getTag());
         tabInfos.remove(tab.getTag());
         notifyDataSetChanged();
         actionBar.removeTab(tab);
         Object tag = tab.getTag();
         for (int i=0; i<tabInfos.size(); i++) {
             if (tabInfos.get(i) == tag) {
                 viewPager.removeViewAt(i);
             }
         }
         // Removes the name at the tab's own position, as another tab may have the same text.
         tabNames.remove(index);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   public void addTab(Tab tab, Class<?> clss, Bundle args) {
      try {
         TabInfo info = new TabInfo(clss, args);
         tab.setTag(info);
         tab.setTabListener(this);
         tabInfos.add(info);
         actionBar.addTab(tab);
         notifyDataSetChanged();

         // A tab text that is not a String makes this cast throw after the tab is already added,
         // leaving tabNames one entry behind tabInfos.
         String name = (String) tab.getText();
         tabNames.add(name);
      } catch (Exception e) {
         Log.d(tag, "Exception: " + e.getMessage());
      }
   }
   
   public void addTabAt(Tab tab, Class<?> clss, Bundle args, int pos) {
      try {
         Log.d(tag, "addTab at position: " + pos);
         TabInfo info = new TabInfo(clss, args);
         tab.setTag(info);
         tab.setTabListener(this);
         // pos must be from 0 to the tab count; e.g. pos 1 in [A, B] gives [A, new, B] in
         // tabInfos, the action bar and tabNames alike.
         tabInfos.add(pos, info);
         actionBar.addTab(tab, pos);
         notifyDataSetChanged();

         String name = (String) tab.getText();
         tabNames.add(pos, name);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   public int getTabCount() {
      int ret = tabInfos.size();
      Log.d(tag, "getTabCount. Tab count = " + ret);
      return ret;
   }
   
   public String[] getOpenTabsNames() {
      Log.d(tag, "getOpenTabsNames");
      synchronized(lock) {
         // The presized array is filled and returned, so callers get a copy they can change
         // without touching tabNames.
         String[] namesArr = new String[tabNames.size()];
         String[] result = (String[]) tabNames.toArray(namesArr);
         Log.d(tag, "Open tab names: " + Arrays.toString(result));
         return result;
      }
   }
   
   public String getTabInFocusName() {
      Log.d(tag, "getTabInFocusName");
      synchronized(lock) {
         // currentPosition changes only in onPageSelected, so it stays 0 until the first page
         // change.
         return (String) tabNames.get(currentPosition);
      }
   }
   
   @Override
   public void destroyItem(ViewGroup container, int pos, Object object) {
       // The base class detaches the fragment; this transaction then removes it from its manager,
       // so a returning page is built anew by getItem.
       super.destroyItem(container, pos, object);
       try {
          Log.d(tag, "Destroying item");
          FragmentTransaction t = ((Fragment) object).getFragmentManager().beginTransaction();
          t.remove((Fragment) object);
          t.commit();
       } catch (Exception e) {
          e.printStackTrace();
       }
   }
   
   @Override
   public int getCount() {
      return tabInfos.size();
   }

   @Override
   public Fragment getItem(int position) {  
      TabInfo info = (TabInfo) tabInfos.get(position);
      // A fresh fragment is built from the class name and args on each request;
      // Fragment.instantiate needs a public no-argument constructor.
      return Fragment.instantiate(
            context, 
            info.fragmentClass.getName(), 
            info.args);
   }
   
   @Override
   public int getItemPosition(Object object){
       return POSITION_NONE;
   }
   
   @Override
   public void notifyDataSetChanged() {
      try {
         // Exceptions from the base notify are logged and swallowed, so addTab, addTabAt and
         // removeTab go on to update the action bar and names.
         super.notifyDataSetChanged();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onPageScrolled(int pos, float offset, int offsetPixels) { }
   
   @Override
   public void onPageScrollStateChanged(int pos) { }

   @Override
   public void onPageSelected(int position) {
      try {
         Log.d(tag, "onPageSelected position: " + position);
         // reflect the scroll with a selection of the new tab
         actionBar.setSelectedNavigationItem(position);
         // Set after the tab selection, so if that throws, currentPosition keeps its old value.
         currentPosition = position;
      } catch (Exception e) {
         Log.e(tag, "Exception: " + e.getMessage());
         e.printStackTrace();
      }
   }

   @Override
   public void onTabReselected(Tab tab, android.app.FragmentTransaction ft) { }

   @Override
   public void onTabSelected(Tab tab, android.app.FragmentTransaction ft) {
      try {
         Object tag = tab.getTag();
         // Finds the page whose TabInfo is this tab's tag, compared by identity, and shows it.
         for (int i=0; i<tabInfos.size(); i++) {
             if (tabInfos.get(i) == tag) {
                 viewPager.setCurrentItem(i);
             }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   @Override
   public void onTabUnselected(Tab tab, android.app.FragmentTransaction ft) {
   
   }
   
   @Override
   public Parcelable saveState() {
      return super.saveState();
   }
   
   @Override
   public void restoreState(Parcelable state, ClassLoader loader) {
      super.restoreState(state, loader);
   }
}
