/*
 * Sets up Spring Security with three beans: a filter chain that demands HTTP Basic authentication
 * on every request, a bcrypt PasswordEncoder, and a UserDetailsService that loads accounts through
 * UserRepository. On each request Spring looks up the Basic username through the service, then
 * checks the presented password against the stored hash with the encoder. Stored passwords must
 * therefore already be bcrypt hashes, or no login can succeed.
 */
package be.ralrinia.samplechatbackend1.security;

import be.ralrinia.samplechatbackend1.model.User;
import be.ralrinia.samplechatbackend1.repository.UserRepository;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * HTTP Basic login against the users table; every route needs it. CSRF is off because clients
 * post JSON or XML with their credentials on each request, without forms or session cookies.
 */
@Configuration
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        return http
                .authorizeHttpRequests(requests -> requests.anyRequest().authenticated())
                .httpBasic(Customizer.withDefaults())
                .csrf(AbstractHttpConfigurer::disable)
                .build();
    }

    // the seeder stores bcrypt hashes
    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public UserDetailsService userDetailsService(UserRepository userRepository) {
        // Maps a stored User to Spring's UserDetails. The role string becomes the only granted
        // authority, so it must carry the ROLE_ prefix for role checks to match it. A disabled
        // account is refused at login even with the correct password.
        return username -> {
            User u = userRepository.getUserByUsername(username);
            // An unknown name must raise UsernameNotFoundException and not return null; Spring
            // turns the exception into a failed login with status 401.
            if (u == null) {
                throw new UsernameNotFoundException(username);
            }
            return org.springframework.security.core.userdetails.User.withUsername(u.getUsername())
                    .password(u.getPassword())
                    .authorities(u.getRole())
                    .disabled(!u.isEnabled())
                    .build();
        };
    }
}
