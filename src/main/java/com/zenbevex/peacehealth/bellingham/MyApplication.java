/*
 * Sets up logging when the class loads and builds the shared HealthConfiguration in onCreate. The
 * static block attaches log4j appenders and wraps the default uncaught-exception handler, and
 * getConfiguration makes callers wait until onCreate has stored the configuration.
 */
package com.zenbevex.peacehealth.bellingham;

import com.evsavia.config.HealthConfiguration;
import com.evsavia.config.HealthConfigurationImpl;
import com.zenbevex.peacehealth.bellingham.config.ApplicationControllersFactoryImpl;
import com.zenbevex.peacehealth.bellingham.config.ApplicationStateImpl;
import com.zenbevex.peacehealth.bellingham.config.PeaceHealthConstants;

import llc.ufwa.activities.injecting.InitilizationAwareApplication;
import llc.ufwa.logging.LogcatAppender;

import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;
import org.slf4j.LoggerFactory;

public class MyApplication extends InitilizationAwareApplication {
	private static final org.slf4j.Logger logger;
	private static volatile HealthConfiguration configuration;
	static {

		// The socket appender is created on its own thread so its connection to port 4445 is not
		// made on the thread loading the class.
		new Thread() {
			@Override
			public void run() {
				Logger rootLogger = Logger.getRootLogger();
				// The log server's host is the setting log.host, the LAN address by default.
				SocketAppender sa = new SocketAppender(System.getProperty("log.host", "192.168.1.23"), 4445);
				rootLogger.addAppender(sa);
			}
		}.start();


		Logger rootLogger = Logger.getRootLogger();

		rootLogger.addAppender(new LogcatAppender("HEALTH"));;

		// Log fatal errors before passing them on to the previous handler.
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
	
			@Override
			public void uncaughtException(Thread thread, final Throwable ex) {
				MyApplication.logger.error("FATAL ERROR:", ex);
				handler.uncaughtException(thread, ex);
			}
		});

		logger = LoggerFactory.getLogger(MyApplication.class);
	}
	
	@Override
	public void onCreate() {
		
		// Assigned to the volatile field, so a thread polling in getConfiguration sees the new
		// value and returns.
		configuration = new HealthConfigurationImpl(
				this,
				"http://dev.example/apps/v2",
				new ApplicationStateImpl(),
				new ApplicationControllersFactoryImpl(), 
				new PeaceHealthConstants(),
				"YOUR_API_KEY",
				false
				);
		
		this.flagInitialized();
		
		super.onCreate();
	}

	// Blocks until onCreate has set the configuration.
	public static HealthConfiguration getConfiguration() {
		// Polls every 100 ms; an interrupt only prints its stack trace and the loop keeps waiting.
		while(configuration == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return configuration;
	}
}
