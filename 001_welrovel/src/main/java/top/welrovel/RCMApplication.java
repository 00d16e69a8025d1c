/*
 * Starts the Spring Boot application with MongoDB auto-configuration excluded, then keeps the main
 * thread reading standard input until a "shutdown" command closes the context or the input ends.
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

@SpringBootApplication(exclude=MongoAutoConfiguration.class)
public class RCMApplication{

	protected static final Logger logger = LoggerFactory.getLogger(RCMApplication.class);

	private static String appName = "RedisClientManager";

	public static void main(String[] args) {

		ConfigurableApplicationContext applicationContext = SpringApplication.run(RCMApplication.class, args);
		if(applicationContext != null){
			logger.info(appName + "已经成功启动！~applicationContext："+applicationContext);
		}
		// Each read of up to 1024 characters is treated as one whole command, so a command split
		// across two reads does not match.
		InputStreamReader isr = new InputStreamReader(System.in);
		char[] tmp = new char[1024];
		int end = 0;
		try {
			while((end=isr.read(tmp))>-1){
				String cmdStr = new String(tmp,0,end);
				// Trimming and lower-casing let input such as "SHUTDOWN\n" match.
				if("shutdown".equals(cmdStr.trim().toLowerCase())){
					logger.info("接收到关闭程序指令，尝试关闭进程。。。");
					// SpringApplication.exit closes the context and returns the code from the
					// given generator, which always supplies 0 here.
					int exitCode = SpringApplication.exit(applicationContext, new ExitCodeGenerator() {
						
						@Override
						public int getExitCode() {
							return 0;
						}
					});
					if(exitCode == 0){
						logger.info("成功正常关闭进程。");
					}else{
						logger.info("关闭进程发生异常，错误码："+exitCode);
					}
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

		
}
