/*
 * Handles a tap on a push notification on the IntentService worker thread. When AppController
 * reports no current activity, it opens the login screen and hands it the notification type and
 * id. Otherwise it picks a DAO for the type and records the type and id on AppController. It then
 * registers the current activity's presenter with the DAO, shows a downloading dialog and starts
 * loading.
 */
package com.teldarel.iconsystem.android.push_notifications;

import android.app.IntentService;
import android.content.Intent;

import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.Dao;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

public class NotificationPressedService extends IntentService {

    public NotificationPressedService(){
        super("notifPressedService");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Dao dao = null;
        int type = intent.getIntExtra("type",0);
        int notifId = intent.getIntExtra("id",0);
        if(AppController.getInstance().getCurrentActivity()==null){
            //Pass the notification type and id on to the login view
            Intent in = new Intent(this,LoginActivityImpl.class);
            in.putExtra("notifType",type);
            in.putExtra("notifId",notifId);
            // This flag is required because the activity is started from a service rather than
            // from an activity context.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }
        else{
        // Types 1 and 2 use the tasks DAO with url_tasks, and 3 and 4 the mail DAO with url_mail.
        switch(type){
            case 1:
                dao = DaoFactory.create(DaoFactory.DaoCode.TASKS_DAO);
                dao.setUrl(StringManager.url_tasks);
                break;
            case 2:
                dao = DaoFactory.create(DaoFactory.DaoCode.TASKS_DAO);
                dao.setUrl(StringManager.url_tasks);
                break;
            case 3:
                dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_DAO);
                dao.setUrl(StringManager.url_mail);
                break;
            case 4:
                dao = DaoFactory.create(DaoFactory.DaoCode.MAIL_DAO);
                dao.setUrl(StringManager.url_mail);
                break;

        }
            // The values are stored on the shared AppController so that other code can read which
            // notification triggered this load.
            AppController.getInstance().notificationId=notifId;
            AppController.getInstance().notificationType=type;
            // The presenter is registered before loadData is called, so it is attached when
            // loading begins; the current activity must implement ActivityView for these casts.
            dao.register(((ActivityView)AppController.getInstance().getCurrentActivity()).getPresenter());
            ((ActivityView)AppController.getInstance().getCurrentActivity()).showDownloadingDialog(null);
            dao.loadData();
        }
    }
}
