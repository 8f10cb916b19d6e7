#!/bin/sh
# Starts the MariaDB server and makes the ODBC data source "dlvservice" (WEB-INF/config/odbc.ini)
# that the REST solver service's ODBC check reaches through unixODBC's isql. Needs root.
set -e
cd "$(dirname "$0")"
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS dlvservice;
  CREATE USER IF NOT EXISTS 'dlvservice'@'localhost' IDENTIFIED BY 'dlvservice';
  GRANT ALL ON dlvservice.* TO 'dlvservice'@'localhost';"
odbcinst -i -s -l -f src/main/webapp/WEB-INF/config/odbc.ini
