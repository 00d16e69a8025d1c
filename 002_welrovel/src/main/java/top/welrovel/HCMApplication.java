/*
 * Starts the Spring context with Mongo auto-configuration excluded, then keeps the main thread
 * reading standard input until a shutdown command arrives. When it does, the context is closed
 * through SpringApplication.exit.
 */
package top.welrovel;

import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * HttpClientManager服务启动类
 */
@SpringBootApplication(exclude={MongoAutoConfiguration.class})
public class HCMApplication {
	
	/**
	 * 日志记录器
	 */
	protected static final Logger logger = LoggerFactory.getLogger(HCMApplication.class);
	
	private static String appName = "HttpClientManager";

	public static void main(String[] args) {
		
		/**
		 * 启动spring boot容器环境 
		 */
		ConfigurableApplicationContext applicationContext =  SpringApplication.run(HCMApplication.class, args);
		if(applicationContext!=null){
			logger.info(appName + "已经成功启动！~applicationContext：" + applicationContext);
		}
		
		/**
		 * 处理控制台关闭程序指令
		 */
		InputStreamReader isr = new InputStreamReader(System.in);
		char[] tmp = new char[1024];
		int end = 0;
		try {
			// Each read returns whatever chunk of up to 1024 chars is available. The chunk is
			// trimmed and lowercased, so "  SHUTDOWN\n" matches, but a command split across two
			// reads does not. End of input (-1) ends the loop, and main returns without closing
			// the context.
			while((end = isr.read(tmp))>-1){
				String cmdStr = new String(tmp,0,end);
				if("shutdown".equals(cmdStr.trim().toLowerCase())){
					logger.info("接收到关闭程序指令，尝试关闭进程。。。");
					int exitCode = SpringApplication.exit(applicationContext, new ExitCodeGenerator(){

						@Override
						public int getExitCode() {
							return 0;
						}});
					if(exitCode==0){
						logger.info("成功正常关闭进程。");
					}else{
						logger.info("关闭进程发生异常，错误码：" + exitCode);
					}
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
