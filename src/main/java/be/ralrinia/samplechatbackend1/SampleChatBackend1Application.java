/*
 * Starts the Spring Boot application; its component scan covers this package and its subpackages,
 * such as model and security.
 */
package be.ralrinia.samplechatbackend1;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SampleChatBackend1Application {

    public static void main(String[] args) {
        SpringApplication.run(SampleChatBackend1Application.class, args);
    }
}
