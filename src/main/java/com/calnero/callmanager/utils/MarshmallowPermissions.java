package com.calnero.callmanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

/**
 * Class is to handle marshmallow permissions
 */

public class MarshmallowPermissions {

    /*
    Method to check permission is granted or not
     */
    public static boolean isPermissionGranted(Context mContext,String perm){
        boolean isPermisionGranted = false;
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,perm);
        if (permissionCheck== PackageManager.PERMISSION_GRANTED){
            isPermisionGranted = true;
        }
        return  isPermisionGranted;
    }
    /*
    Method to check permission is granted or not in case of multiple permission are passed
     */
    public static HashMap<String,Integer> isMultiplePermissionsGrantedHash(Context mContext,String perms[]){
        HashMap<String,Integer> hashMap=new HashMap<>();
        for (int i=0;i<perms.length;i++)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(mContext,perms[i]);
            if (permissionCheck== PackageManager.PERMISSION_GRANTED){
                hashMap.put(perms[i],0);
            }
            else {
                hashMap.put(perms[i],1);
            }
        }
        return  hashMap;
    }

    /*
  Method to check permission is granted or not in case of multiple permission are passed
   */
    public static boolean isMultiplePermissionsGranted(Context mContext,String perms[]){
        boolean isPermisionGranted =false;
        for (int i=0;i<perms.length;i++)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(mContext,perms[i]);
            if (permissionCheck== PackageManager.PERMISSION_GRANTED){
                isPermisionGranted = true;
            }
            else {
                isPermisionGranted = false;
                // one denied permission is enough to fail the check
                break;
            }
        }
        return  isPermisionGranted;
    }
}
