/*
 * Compares the controls of several devices to find those they all share. countChannels counts
 * distinct channel numbers, and matchControlsLists keeps the controls of one list that have an
 * equal in another. The two public methods fold that intersection across every device, starting
 * from the first device's list.
 */
package com.cytavex.android.smarthome.data.control;

import com.cytavex.android.smarthome.data.entity.Device;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class UIControlsMatcher {
    
    public static int countChannels(List<UIControl> controls) {
        // A set, so channels shared by several controls count once: channels 1, 1, 2 give 2; a
        // null list gives 0.
        Set<Integer> channels = new HashSet<Integer>();
        
        if (controls != null) {
            for (UIControl control: controls) {
                channels.add(control.getChannel());
            }
        }
         
        return channels.size();
    }
    
    private static List<UIControl> matchControlsLists(List<UIControl> controls1, List<UIControl> controls2) {
        List<UIControl> matchedControls = new LinkedList<UIControl>();
        
        // Keeps the order and any duplicates of controls1; matching uses UIControl.equals, which
        // ignores settings.
        for (UIControl control1: controls1) {
            boolean isMatched = false;
            for (UIControl control2: controls2) {
                if (control2.equals(control1)) {
                    isMatched = true;
                }
            }
            if (isMatched) {
                matchedControls.add(control1);
            }
        }
        
        return matchedControls;
    }
    
    public static boolean areControlsMatched(List<Device> devices) {
        if (devices == null || devices.size() == 0) {
            return true;
        }
        // The loop also visits device 0, and intersecting its list with itself keeps every
        // control, so the result starts as a new list with the same contents.
        List<UIControl> matchedControls = devices.get(0).getControls();
        int channelsCount = countChannels(devices.get(0).getControls());
        for (Device device : devices) {
            if (countChannels(device.getControls()) != channelsCount)
                return false;
            matchedControls = matchControlsLists(matchedControls, device.getControls());
        }
        
        // True only if every device has the same number of distinct channels and the shared
        // controls still cover all of them.
        return countChannels(matchedControls) == channelsCount;
    }
    
    public static List<UIControl> matchedControls(List<Device> devices) {
        List<UIControl> matchedControls = new LinkedList<UIControl>();
        
        // With no devices the result is an empty list; otherwise it is a new list built by
        // matchControlsLists.
        if (devices != null && devices.size() != 0) {
            matchedControls = devices.get(0).getControls();
            for (Device device : devices) {
                matchedControls = matchControlsLists(matchedControls, device.getControls());
            }
        }
        
        return matchedControls;
    }

}
