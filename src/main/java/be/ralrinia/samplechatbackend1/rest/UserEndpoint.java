/*
 * REST handlers under /user that echo the logged-in Principal and let a user change their own
 * password. The post looks up the account named in the submitted Credentials, refuses unknown
 * names with 400 and other users' accounts with 403, then stores the PasswordEncoder's encoded
 * form of the new password. The repository and encoder arrive through setter injection.
 */
package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.Credentials;
import be.ralrinia.samplechatbackend1.model.User;
import be.ralrinia.samplechatbackend1.repository.UserRepository;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserEndpoint {
    UserRepository dao;
    PasswordEncoder passwordEncoder;

    @Autowired
    public void setDao(UserRepository dao) {
        this.dao = dao;
    }

    @Autowired
    public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
        this.passwordEncoder = passwordEncoder;
    }

    @GetMapping(produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    public Principal user(Principal user) {
        return user;
    }

    @PostMapping(consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> postUser(@RequestBody Credentials c, Principal user) {
        // log only the username, never the password
        System.out.println("D> " + user.getName() + " post-attempt user: " + c.getUsername());
        // The target account comes from the request body, not the Principal, so it must be checked
        // against the caller below.
        User u = dao.getUserByUsername(c.getUsername());
        if (u == null) {
            return ResponseEntity.badRequest().body("Error: invalid username");
        }
        // Comparing with the caller's name restricts the change to the caller's own account: user
        // a posting credentials for b gets 403.
        if (!u.getUsername().equals(user.getName())) {
            return new ResponseEntity<>("Error: only your own password can be changed", HttpStatus.FORBIDDEN);
        }
        // Only the encoded password is stored; the raw value from the request is not kept on the
        // entity.
        u.setPassword(passwordEncoder.encode(c.getPassword()));
        dao.save(u);
        System.out.println("I> " + user.getName() + " posted user: " + c.getUsername());
        return new ResponseEntity<>(u, HttpStatus.OK);
    }
}
